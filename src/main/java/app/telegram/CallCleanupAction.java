package app.telegram;

public final class CallCleanupAction implements kotlin.jvm.functions.Function0 {
    public final int $id;

    /** The receiver of the lambda. */
    public final GroupCallManager owner;

    /** Creates the lambda's bound-receiver holder. */
    public CallCleanupAction(GroupCallManager owner, int id) {
        this.$id = id;
        this.owner = owner;
    }

    /**
     * Runs the action selected by [$id]: 0 updates the current call UI state, any other id leaves
     * the call.
     */
    @Override
    public final Object invoke() {
        switch (this.$id) {
            case 0:
                // Reading and replacing uiState under owner.lock keeps the check and the update
                // together.
                synchronized (this.owner.getLock()) {
                    TelegramGroupCallUi current = this.owner.getUiState().getValue();
                    // No update without state, while remote video is on, or once the phase is
                    // Ended.
                    if (current != null && !current.getRemoteVideo() && current.getPhase() != CallState2.Ended) {
                        this.owner.getUiState().setValue(current.copy(current.getPhase(), current.getChatId(), current.getStatus(), current.getSpeakers(), current.getVideoOn(), current.getCameraAvailable(), true));
                    }
                }
                return L4.A_2.a;
            case 1:
                this.owner.leaveCall();
                return L4.A_2.a;
            // Ids other than 0 behave like 1.
            default:
                this.owner.leaveCall();
                return L4.A_2.a;
        }
    }
}
