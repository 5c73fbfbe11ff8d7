// Stand-in for the minified androidx.compose.ui.node.ComposeUiNode.Companion: the node
// factory and setters that lowered layout code hands to the composer, read from the real library.
package f1;

import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class i {
    /** Constructor */
    public static final Function0<ComposeUiNode> b = ComposeUiNode.Companion.getConstructor();
    /** SetModifier */
    public static final Function2<ComposeUiNode, Modifier, Unit> c = ComposeUiNode.Companion.getSetModifier();
    /** SetResolvedCompositionLocals */
    public static final Function2<ComposeUiNode, CompositionLocalMap, Unit> d =
            ComposeUiNode.Companion.getSetResolvedCompositionLocals();
    /** SetMeasurePolicy */
    public static final Function2<ComposeUiNode, MeasurePolicy, Unit> e = ComposeUiNode.Companion.getSetMeasurePolicy();
    /** SetCompositeKeyHash */
    public static final Function2<ComposeUiNode, Integer, Unit> f = ComposeUiNode.Companion.getSetCompositeKeyHash();

    private i() {}
}
