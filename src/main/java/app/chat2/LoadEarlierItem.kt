/*
 * Draws the header item of a message list in one of three states, chosen on each call. While
 * isEarlierLoading is true it shows a loading label. Once noEarlierState is true it shows a muted
 * "No earlier messages" label. Otherwise it shows an element whose click runs a LoadChannelAction
 * that shares this item's states, scope, groups and list state.
 */
package app.chat2

import androidx.compose.runtime.MutableState
import app.telegram.TelegramGroupRow
import app.telegram.TelegramGroups
import app.theme.AppColors
import chat.model.ChatMessage2
import kotlinx.coroutines.CoroutineScope
import v0.*

class LoadEarlierItem(val labels: AppColors, val isEarlierLoading: MutableState<Boolean>, val loadedState: MutableState<List<ChatMessage2>?>, val scope: CoroutineScope, val groups: TelegramGroups, val groupRow: TelegramGroupRow, val noEarlierState: MutableState<Boolean>, val pendingState: MutableState<Pair<Int, Int>>, val listState: d0.y_2) : Function3<d0.c_2, v0.o_2, Int, Unit> {
  override fun invoke(it: d0.c_2, composer: v0.o_2, changed: Int) {
    // The body runs unless the masked changed bits equal 0x10 and composer.C() returns true; in
    // that case only composer.Q() is called.
    if ((changed and 0x11) != 0x10 || !composer.C()) {
      val loading = isEarlierLoading.value
      var modifier: H0.q_2 = H0.n_2.a
      // Loading is checked first, so noEarlierState is not read while loading is true, and the two
      // labels never show together.
      if (loading) {
        composer.V(1819004470)
        val labelSize = a3.f_2.c(13)
        s0.v1_2.b("Loading earlier messages…", androidx.compose.foundation.layout.c_2.c(modifier, 1.0F), labels.secondaryText, labelSize, null, 0L, z1.i(3), 0L, 0, false, 0, 0, null, composer, 3126, 0, 130544)
        composer.q(false)
      } else {
        if (noEarlierState.value) {
          composer.V(1819372316)
          val labelSize = a3.f_2.c(13)
          s0.v1_2.b("No earlier messages", androidx.compose.foundation.layout.c_2.c(modifier, 1.0F), labels.mutedText, labelSize, null, 0L, z1.i(3), 0L, 0, false, 0, 0, null, composer, 3126, 0, 130544)
          composer.q(false)
        } else {
          composer.V(1819729994)
          // This reads the state again instead of reusing loading; in this branch the earlier read
          // was false.
          val enabled = isEarlierLoading.value.not()
          modifier = androidx.compose.foundation.layout.c_2.c(modifier, 1.0F)
          composer.V(-1224400529)
          // The cached click action is rebuilt whenever any captured value changes.
          val invalid = composer.g(isEarlierLoading) or composer.g(loadedState) or composer.i(scope) or composer.i(groups) or composer.g(groupRow) or composer.g(noEarlierState) or composer.g(pendingState) or composer.g(listState)
          var action = composer.L()
          // A new action is created on first use, when the stored value is v0.l_2.a, and otherwise
          // the stored one is reused.
          if (invalid || action === v0.l_2.a) {
            val loadAction = LoadChannelAction(scope, isEarlierLoading, loadedState, listState, groups, groupRow, noEarlierState, pendingState)
            composer.f0(loadAction)
            action = loadAction
          }
          @Suppress("UNCHECKED_CAST")
          val invoke = action as Function0<Unit>
          composer.q(false)
          // The cached action is passed along with enabled and the full-width modifier set above.
          s0.b0_2.g(invoke, modifier, enabled, null, null, null, LambdaCacheI.lambdaswitch, composer, 805306416, 504)
          composer.q(false)
        }
      }
    } else {
      composer.Q()
    }
  }
}
