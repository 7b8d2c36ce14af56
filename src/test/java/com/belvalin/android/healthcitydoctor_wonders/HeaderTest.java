/*
 * Robolectric tests for setHeader, the bridge call with which a page sets up its fragment's native
 * title bar. The bar has left and right slots showing a title or an image, a centre title or
 * search box, tap callbacks sent back to the page, and a back arrow. A call with type init resets
 * the bar before applying the parts it names, while a call without type only updates them. Tests
 * push a second page with forward so that a back stack exists, and they find the bar's views by id
 * in the fragment's view.
 */
package com.belvalin.android.healthcitydoctor_wonders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvalin.android.healthcitydoctor_wonders.ui.MainActivity;
import com.belvalin.android.healthcitydoctor_wonders.ui.base.BaseWebviewFragment;
import com.belvalin.android.healthcitydoctor_wonders.ui.main.HomeFragment;
import com.belvalin.android.healthcitydoctor_wonders.ui.view.BadgeView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HeaderTest {

    /**
     * Forwarding to an H5 page pushes a new fragment over the home fragment, so the returned page
     * has a back stack below it.
     */
    private static BaseWebviewFragment pushedPage(MainActivity activity) {
        Pages.call(Pages.top(activity), "forward", "{\"type\":\"H5\",\"toPage\":\"/a.html\"}", null);
        BaseWebviewFragment page = Pages.top(activity);
        Pages.finishLoading(page);
        return page;
    }

    /** A tap; ButterKnife's listener takes one tap per frame. */
    private static void tap(BaseWebviewFragment page, int id) {
        view(page, id).performClick();
        // Idling lets the frame pass, so a later tap in the same test is not dropped.
        Pages.idle();
    }

    private static View view(BaseWebviewFragment page, int id) {
        return page.getView().findViewById(id);
    }

    @Test
    public void initShowsTitlesImagesAndMarks() {
        MainActivity activity = Pages.main();
        BaseWebviewFragment page = pushedPage(activity);
        // The left slot is a marked title, the right an image with both a bundled name and a URL,
        // and titleView a plain title.
        Pages.call(page, "setHeader", "{\"type\":\"init\",\"left\":{\"type\":\"title\",\"title\":\"返回\",\"mark\":true},"
                + "\"right\":{\"type\":\"image\",\"imgName\":\"blue_yygh\",\"imgUrl\":\"http://127.0.0.1:1/r.png\"},"
                + "\"titleView\":{\"type\":\"title\",\"title\":\"患者\"}}", null);
        TextView left = (TextView) view(page, R.id.txt_left);
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals("返回", left.getText().toString());
        // A title on the left hides the left image.
        assertEquals(View.GONE, view(page, R.id.img_left).getVisibility());
        ImageView right = (ImageView) view(page, R.id.img_right);
        assertEquals(View.VISIBLE, right.getVisibility());
        // The image URL goes to Glide, which sets a tag on the target view.
        assertNotNull("Glide took the image url", right.getTag());
        TextView title = (TextView) view(page, R.id.txt_title);
        assertEquals("患者", title.getText().toString());
        // The title text uses colorPrimary, and the bar background uses bg_title.
        assertEquals(activity.getResources().getColor(R.color.colorPrimary), title.getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.bg_title),
                ((ColorDrawable) view(page, R.id.ll_title).getBackground()).getColor());
        ViewGroup bar = (ViewGroup) view(page, R.id.ll_title);
        // mark true adds a BadgeView as the bar's last child.
        assertTrue(bar.getChildAt(bar.getChildCount() - 1) instanceof BadgeView);

        // A second init swaps the sides, with an image on the left and a title on the right; the
        // title slot is not given, so it stays hidden.
        Pages.call(page, "setHeader", "{\"type\":\"init\",\"left\":{\"type\":\"image\",\"imgName\":\"gray_yyjc\"},"
                + "\"right\":{\"type\":\"title\",\"title\":\"保存\"}}", null);
        assertEquals(View.VISIBLE, view(page, R.id.img_left).getVisibility());
        assertNotNull(((ImageView) view(page, R.id.img_left)).getDrawable());
        assertEquals(View.GONE, left.getVisibility());
        assertEquals(View.GONE, title.getVisibility());
        assertEquals("保存", ((TextView) view(page, R.id.txt_right)).getText().toString());

        // no type: an update, nothing hidden first
        Pages.call(page, "setHeader", "{\"titleView\":{\"type\":\"title\",\"title\":\"新\"}}", null);
        // The right title from the previous init stays visible, and the title shows again.
        assertEquals(View.VISIBLE, view(page, R.id.txt_right).getVisibility());
        assertEquals(View.VISIBLE, title.getVisibility());
    }

    @Test
    public void withoutLeftTheArrowShowsOnlyOverABackStack() {
        MainActivity activity = Pages.main();
        BaseWebviewFragment home = Pages.top(activity);
        // On the home page, with nothing below it, an init without left leaves the arrow hidden.
        Pages.call(home, "setHeader", "{\"type\":\"init\"}", null);
        assertEquals(View.GONE, view(home, R.id.img_left).getVisibility());
        BaseWebviewFragment page = pushedPage(activity);
        Pages.call(page, "setHeader", "{\"type\":\"init\"}", null);
        // Over a back stack, the same init shows the default arrow.
        assertEquals(View.VISIBLE, view(page, R.id.img_left).getVisibility());

        // Tapping the default arrow pops back to the home fragment.
        tap(page, R.id.img_left);
        assertTrue(Pages.top(activity) instanceof HomeFragment);
    }

    @Test
    public void tapsCallThePageBackPopsAndSearchReportsItsEvents() throws Exception {
        MainActivity activity = Pages.main();
        BaseWebviewFragment page = pushedPage(activity);
        Pages.call(page, "setHeader", "{\"type\":\"init\",\"left\":{\"type\":\"image\",\"imgName\":\"gray_yyjc\",\"callBackMethod\":\"onLeft\"},"
                + "\"right\":{\"type\":\"title\",\"title\":\"筛选\",\"callBackMethod\":\"onRight\"},"
                + "\"titleView\":{\"type\":\"title\",\"title\":\"T\",\"callBackMethod\":\"onTitle\"}}", null);
        // Each tap sends a message to the callBackMethod set for that slot.
        tap(page, R.id.txt_title);
        assertNotNull(Pages.lastTo(page, "onTitle"));
        tap(page, R.id.img_left);
        assertNotNull(Pages.lastTo(page, "onLeft"));
        tap(page, R.id.txt_right);
        assertNotNull(Pages.lastTo(page, "onRight"));

        // A search titleView replaces the text title; searchMethods names the page handlers for
        // gaining focus and for ending the edit.
        Pages.call(page, "setHeader", "{\"type\":\"init\",\"titleView\":{\"type\":\"search\",\"placeholder\":\"搜索患者\","
                + "\"searchMethods\":{\"editingdidbegin\":\"onBegin\",\"editingdidend\":\"onEnd\"}}}", null);
        assertEquals(View.VISIBLE, view(page, R.id.rl_et).getVisibility());
        assertEquals("搜索患者", ((TextView) view(page, R.id.txt_hint)).getText().toString());
        EditText search = (EditText) view(page, R.id.et_search);
        // Gaining focus reports editingdidbegin and hides the default hint block ll_default.
        search.requestFocus();
        assertNotNull(Pages.lastTo(page, "onBegin"));
        assertEquals(View.GONE, view(page, R.id.ll_default).getVisibility());
        search.setText(" 张三 ");
        // The search action sends the trimmed text as inputValue, inside JSON text, to the
        // editingdidend handler.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("张三", new JSONObject(Pages.lastTo(page, "onEnd").getString("data")).getString("inputValue"));

        // Without type this is only an update; a search titleView with callBackMethod makes a
        // click on the field send its current text untrimmed as data.
        Pages.call(page, "setHeader", "{\"titleView\":{\"type\":\"search\",\"placeholder\":\"搜\",\"callBackMethod\":\"onSearch\"}}", null);
        search.performClick();
        Pages.idle();
        assertEquals(" 张三 ", Pages.lastTo(page, "onSearch").getString("data"));

        // A left of type back gives an arrow that pops the stack.
        Pages.call(page, "setHeader", "{\"type\":\"init\",\"left\":{\"type\":\"back\"}}", null);
        tap(page, R.id.img_left);
        assertTrue(Pages.top(activity) instanceof HomeFragment);
    }
}
