/*
 * Stores the arguments of one of three composable calls, a lazy list layout, a lazy column layout
 * or a button, and makes that call again when invoked with a Composer. Each constructor fixes kind
 * and spreads its parameters over the same untyped fields. invoke casts those fields back
 * according to kind. A field therefore means different things per kind, so each constructor's
 * field assignments and the matching branch in invoke must change together.
 */
package compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.chat.ui.LazyColumnLayout
import app.chat.ui.LazyListLayout
import app.ui.button.ButtonColorSpec
import app.ui.button.ButtonElevationSpec
import app.ui.button.ButtonKt
import app.ui.core.UiModifier
import app.ui.foundation.BorderSpec
import app.ui.gestures.ScrollBehavior
import app.ui.graphics.ShapeSpec
import app.ui.layout.ContentPadding
import app.ui.layout.ItemAlignment
import app.ui.layout.ItemArrangement

/**
 * Restart lambda shared by three composables: [kind] selects the one that is called again,
 * the other fields hold its arguments.
 */
class ComposeLambda : Function2<Composer, Int, Unit> {
    /**
     * Set to 0 by the ListLayoutSpec constructor, 1 by the ColumnLayoutSpec constructor and 2 by
     * the button constructor; invoke sends any value other than 0 or 1 to the button branch.
     */
    val kind: Int
    val modifier: UiModifier
    /**
     * Holds the RoomRequest for kinds 0 and 1 but the ShapeSpec for the button, just as
     * arrangement, alignment, behavior and target hold colors, elevation, border and onClick
     * there.
     */
    val state: Any
    val target: Any
    val padding: ContentPadding
    val behavior: Any
    val enabled: Boolean
    val arrangement: Any
    val alignment: Any
    /**
     * A Function1 item content for the two list kinds, a Function3 content for the button; invoke
     * casts it back to the type its kind requires.
     */
    val callback: Function<*>
    /**
     * Changed flags of the first call, replayed with bit 0 set and passed through
     * updateChangedFlags on every invoke.
     */
    val flags: Int
    /**
     * Passed through unchanged for kinds 0 and 2, but run through updateChangedFlags for kind 1.
     */
    val extraFlags: Int

    /**
     * Column form: parameter order matches the argument order of LazyColumnLayout.lazyColumn in
     * branch 1.
     */
    constructor(
        modifier: UiModifier,
        state: RoomRequest,
        target: ColumnLayoutSpec,
        padding: ContentPadding,
        behavior: ScrollBehavior,
        enabled: Boolean,
        arrangement: ItemArrangement,
        alignment: ItemAlignment,
        callback: Function1<*, *>,
        flags: Int,
        extraFlags: Int
    ) {
        kind = 1
        this.modifier = modifier
        this.state = state
        this.target = target
        this.padding = padding
        this.behavior = behavior
        this.enabled = enabled
        this.arrangement = arrangement
        this.alignment = alignment
        this.callback = callback
        this.flags = flags
        this.extraFlags = extraFlags
    }

    /**
     * Button form: onClick goes into target and the styling values go into state, arrangement,
     * alignment and behavior, which branch 2 casts back to the same types.
     */
    constructor(
        onClick: Function0<*>,
        modifier: UiModifier,
        enabled: Boolean,
        shape: ShapeSpec,
        colors: ButtonColorSpec,
        elevation: ButtonElevationSpec,
        border: BorderSpec,
        padding: ContentPadding,
        content: Function3<*, *, *, *>,
        flags: Int,
        extraFlags: Int
    ) {
        kind = 2
        this.target = onClick
        this.modifier = modifier
        this.enabled = enabled
        this.state = shape
        this.arrangement = colors
        this.alignment = elevation
        this.behavior = border
        this.padding = padding
        this.callback = content
        this.flags = flags
        this.extraFlags = extraFlags
    }

    /**
     * List form: target takes the ListLayoutSpec, and the order matches LazyListLayout.lazyList in
     * branch 0.
     */
    constructor(
        target: ListLayoutSpec,
        modifier: UiModifier,
        state: RoomRequest,
        padding: ContentPadding,
        arrangement: ItemArrangement,
        alignment: ItemAlignment,
        behavior: ScrollBehavior,
        enabled: Boolean,
        callback: Function1<*, *>,
        flags: Int,
        extraFlags: Int
    ) {
        kind = 0
        this.target = target
        this.modifier = modifier
        this.state = state
        this.padding = padding
        this.arrangement = arrangement
        this.alignment = alignment
        this.behavior = behavior
        this.enabled = enabled
        this.callback = callback
        this.flags = flags
        this.extraFlags = extraFlags
    }

    /**
     * The incoming changed value is ignored; the flags stored at construction drive the replay.
     */
    override fun invoke(composer: Composer, changed: Int): Unit {
        when (kind) {
            0 -> {
                // Setting bit 0 before updateChangedFlags follows the same pattern
                // LazyListItemProvider uses when its restart scope calls RenderItem again.
                val updateChangedFlags = updateChangedFlags(flags or 1)
                LazyListLayout.lazyList(
                    target as ListLayoutSpec,
                    modifier,
                    state as RoomRequest,
                    padding,
                    arrangement as ItemArrangement,
                    alignment as ItemAlignment,
                    behavior as ScrollBehavior,
                    enabled,
                    callback as Function1<*, *>,
                    composer,
                    updateChangedFlags,
                    extraFlags
                )
            }

            1 -> {
                val updatedFlags = updateChangedFlags(flags or 1)
                // Only this kind also refreshes the second flag word before passing it on.
                val updateChangedFlags = updateChangedFlags(extraFlags)
                LazyColumnLayout.lazyColumn(
                    modifier,
                    state as RoomRequest,
                    target as ColumnLayoutSpec,
                    padding,
                    behavior as ScrollBehavior,
                    enabled,
                    arrangement as ItemArrangement,
                    alignment as ItemAlignment,
                    callback as Function1<*, *>,
                    composer,
                    updatedFlags,
                    updateChangedFlags
                )
            }

            else -> {
                // Reached for kind 2 and for any other kind value not handled above.
                val updateChangedFlags = updateChangedFlags(flags or 1)

                ButtonKt.Button(
                    target as Function0<*>,
                    modifier,
                    enabled,
                    state as ShapeSpec,
                    arrangement as ButtonColorSpec,
                    alignment as ButtonElevationSpec,
                    behavior as BorderSpec,
                    padding,
                    callback as Function3<*, *, *, *>,
                    composer,
                    updateChangedFlags,
                    extraFlags
                )
            }
        }
    }
}
