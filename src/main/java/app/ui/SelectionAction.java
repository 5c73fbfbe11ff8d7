/*
 * Updates a selection held in a MutableState when a ContactFolder is acted on. Variants 0 and 2
 * treat the state as a Set of Long folder ids and toggle the id of item in it. Variant 1, and
 * every value other than 0 to 2, replace the state with item itself. The same class therefore
 * serves both a multi-select holder and a single-select holder.
 */
package app.ui;

import androidx.compose.runtime.MutableState;

import chat.model.ContactFolder;

import java.util.Set;

import kotlin.Unit;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;

public final class SelectionAction implements Function0 {
    public final int variant;
    public final ContactFolder item;
    /**
     * Must hold a Set of Long for variants 0 and 2, or the cast in invoke throws; the other
     * variants store the ContactFolder in it.
     */
    public final MutableState selectionState;

    public SelectionAction(ContactFolder item, MutableState selectionState, int variant) {
        this.variant = variant;
        this.item = item;
        this.selectionState = selectionState;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        ContactFolder item = this.item;
        MutableState selectionState = this.selectionState;
        switch (this.variant) {
            case 0:
                {
                    int noFlag = ChatListContent2.NO_FLAG;
                    // SetsKt.minus and SetsKt.plus return new sets, so the value set here is a new
                    // instance. Example: with state {3, 7}, folder 7 gives {3} and folder 5 gives
                    // {3, 5, 7}.
                    boolean contains = ((Set) selectionState.getValue()).contains(item.getFolderId());
                    long folderId = item.getFolderId();
                    selectionState.setValue(contains ? SetsKt.minus((Set) selectionState.getValue(), Long.valueOf(folderId))
                            : SetsKt.plus((Set) selectionState.getValue(), Long.valueOf(folderId)));
                    return unit;
                }
            case 1:
                {
                    int noFlag = ChatListContent2.NO_FLAG;
                    // Replaces the whole value, whatever it held before, with the folder object.
                    selectionState.setValue(item);
                    return unit;
                }
            case 2:
                {
                    int noFlag = ChatListContent2.NO_FLAG;
                    // Same toggle as variant 0.
                    boolean contains = ((Set) selectionState.getValue()).contains(item.getFolderId());
                    long folderId = item.getFolderId();
                    selectionState.setValue(contains ? SetsKt.minus((Set) selectionState.getValue(), Long.valueOf(folderId))
                            : SetsKt.plus((Set) selectionState.getValue(), Long.valueOf(folderId)));
                    return unit;
                }
            default:
                {
                    int noFlag = ChatListContent2.NO_FLAG;
                    // Same replacement as variant 1.
                    selectionState.setValue(item);
                    return unit;
                }
        }
    }
}
