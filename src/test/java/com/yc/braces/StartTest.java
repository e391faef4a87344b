/*
 * Startup tests for MainActivity. When logged in, the bottom tabs switch the pager and swap the
 * text colours, and the add button opens AddOrderActivity. When not logged in, startup opens
 * LoginActivity.
 */
package com.yc.braces;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.sc.basis.widget.ViewPagerFixed;
import com.yc.braces.ui.AddOrderActivity;
import com.yc.braces.ui.LoginActivity;
import com.yc.braces.ui.MainActivity;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void tabsSwitchThePagerAndAddOpensTheForm() {
        login();
        MainActivity main = start(MainActivity.class);
        ViewPagerFixed pager = main.findViewById(R.id.vp_main);
        TextView one = main.findViewById(R.id.tv_main_one);
        TextView two = main.findViewById(R.id.tv_main_two);
        // The selected tab's text uses main_color and the unselected one uses color_BBBBBB.
        int selected = main.getResources().getColor(R.color.main_color);
        assertEquals(selected, one.getCurrentTextColor());

        click(two);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(selected, two.getCurrentTextColor());
        assertEquals(main.getResources().getColor(R.color.color_BBBBBB), one.getCurrentTextColor());

        click(main.findViewById(R.id.iv_main_add));
        assertEquals(AddOrderActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void notLoggedInOpensTheLoginScreen() {
        start(MainActivity.class);
        // Keeps polling nextStarted, skipping any other started intents, until one targets
        // LoginActivity.
        waitFor(() -> {
            Intent next = nextStarted();
            return next != null && next.getComponent().getClassName().equals(LoginActivity.class.getName());
        });
    }
}
