// Stand-in for the Fragmentation library (not served): pages that slide in sideways.
package me.yokeyword.fragmentation.anim;

public class DefaultHorizontalAnimator extends FragmentAnimator {
}
