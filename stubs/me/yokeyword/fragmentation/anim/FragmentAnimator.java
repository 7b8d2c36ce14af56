// Stand-in for the Fragmentation library (not served): the animations a page change asks for;
// this stand-in changes pages without animation.
package me.yokeyword.fragmentation.anim;

public class FragmentAnimator {
}
