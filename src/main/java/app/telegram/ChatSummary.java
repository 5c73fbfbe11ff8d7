package app.telegram;

/**
 * All three accessors return strings, the id included.
 */
public interface ChatSummary {

    String getId();

    String getDescription();

    String getTitle();

}
