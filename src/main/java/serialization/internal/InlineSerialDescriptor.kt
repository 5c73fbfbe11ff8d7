/*
 * Marks a described type as inline, handing its name and serializer to the shared descriptor base;
 * equality compares structure rather than identity.
 */
package serialization.internal

import kotlinx.serialization.ExperimentalSerializationApi

@OptIn(ExperimentalSerializationApi::class)
@PublishedApi
internal class InlineSerialDescriptor(
    serialName: String,
    generatedSerializer: InboxApi
) : GeneratedDescriptor(serialName, generatedSerializer, 1) {
    override val isInline: Boolean = true

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InlineSerialDescriptor) return false

        return serialName == other.serialName
                && other.isInline
                && elements.value.contentEquals(other.elements.value)
                && elementsCount == other.elementsCount
                && (0 until elementsCount).all {
            // Element descriptors are matched only by serial name and kind, so nested structure
            // below them is not compared.
            getElementDescriptor(it).serialName == other.getElementDescriptor(it).serialName
                    && getElementDescriptor(it).kind == other.getElementDescriptor(it).kind
        }
    }

    override fun hashCode(): Int = super.hashCode() * 31
}
