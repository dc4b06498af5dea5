// Stand-in for ExoPlayer 2.9 (not served here): a player setting with no behaviour.
package com.google.android.exoplayer2;

public class DefaultLoadControl {
}
