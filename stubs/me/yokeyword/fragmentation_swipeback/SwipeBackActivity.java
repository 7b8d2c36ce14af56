// Stand-in for the Fragmentation library (not served): an activity whose pages can be swiped back.
package me.yokeyword.fragmentation_swipeback;

import me.yokeyword.fragmentation.SupportActivity;

public class SwipeBackActivity extends SupportActivity {
}
