/*
 * Comparator for ChatMessage2 values that orders them by seq, ascending, through Kotlin's
 * compareValues, which puts a null seq before any non-null one. Both kind values give this same
 * ordering, and a non-ChatMessage2 argument fails the cast.
 */
package app.ui;

import java.util.Comparator;

import chat.model.ChatMessage2;
import kotlin.comparisons.ComparisonsKt;

public final class ChatComparator implements Comparator {
    public final int kind;

    public ChatComparator(int n) {
        this.kind = n;
    }

    @Override
    public final int compare(Object object, Object object2) {
        switch (this.kind) {
            case 0:
                return ComparisonsKt.compareValues(((ChatMessage2) object).seq, ((ChatMessage2) object2).seq);
            default:
                return ComparisonsKt.compareValues(((ChatMessage2) object).seq, ((ChatMessage2) object2).seq);
        }
    }
}
