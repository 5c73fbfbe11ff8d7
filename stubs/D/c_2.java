// Stand-in for D.c_2, an R8-merged Runnable: the constructor's int names the merged class
// (15 = AudioPlayer's progress ticker). While the player plays, each tick publishes the
// position and runs again 100 ms later on the player's handler.
package D;

import app.media3.AppConstants;
import app.media3.AudioPlayer;
import app.media3.PlayerState;

public final class c_2 implements Runnable {
    private final Object owner;
    private final int id;

    public c_2(Object owner, int id) {
        this.owner = owner;
        this.id = id;
    }

    @Override
    public void run() {
        if (id != 15) return;
        AudioPlayer player = (AudioPlayer) owner;
        AppConstants current = player.state.getValue();
        if (current.status != PlayerState.PLAYING) return;
        player.state.setValue(AppConstants.copyWith(current, current.status, player.getPosition(), 0, 11));
        player.handler.postDelayed(this, 100L);
    }
}
