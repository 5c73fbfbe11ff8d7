/*
 * Holds nine static D0.d_2 values, each built once in the static initializer from an integer, a
 * distinct ComposableLambdas member and false; the first read of any field builds all nine.
 */
package app.ui;

public abstract class ThemeTokensSecondary {

    public static final D0.d_2 thirdIconContentToken;
    public static final D0.d_2 copyLabelToken;
    public static final D0.d_2 secondaryIconContentToken;
    public static final D0.d_2 threadLabelToken;
    public static final D0.d_2 forumIconToken;
    public static final D0.d_2 forwardLabelToken;
    public static final D0.d_2 fourthIconContentToken;
    public static final D0.d_2 deleteLabelToken;
    public static final D0.d_2 bubbleIconContentToken;

    static {
        // Unlike the other token classes, every value here takes its content from
        // ComposableLambdas alone.
        thirdIconContentToken = new D0.d_2(1865653534, ComposableLambdas.thirdIconContent, false);
        copyLabelToken = new D0.d_2(-614806550, ComposableLambdas.copyLabel, false);
        secondaryIconContentToken = new D0.d_2(-910866617, ComposableLambdas.secondaryIconContent, false);
        threadLabelToken = new D0.d_2(1162818775, ComposableLambdas.threadLabel, false);
        forumIconToken = new D0.d_2(616822068, ComposableLambdas.forumIcon, false);
        forwardLabelToken = new D0.d_2(-1771678282, ComposableLambdas.forwardLabel, false);
        fourthIconContentToken = new D0.d_2(1977292307, ComposableLambdas.fourthIconContent, false);
        deleteLabelToken = new D0.d_2(583987177, ComposableLambdas.deleteLabel, false);
        bubbleIconContentToken = new D0.d_2(-603745338, ComposableLambdas.bubbleIconContent, false);
    }
}
