/*
 * The three states a TransferProgress row can carry.
 */
package app.transfer

enum class TransferStatus { ACTIVE, DONE, FAILED }
