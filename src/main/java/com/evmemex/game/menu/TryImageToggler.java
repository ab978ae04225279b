/*
 * Runnable that flips the menu's try-VIP icon between two images each time it runs, using the
 * activity's giftShown flag to remember which image is showing now.
 */
package com.evmemex.game.menu;

import com.evmemex.doubledr.R;

final class TryImageToggler implements Runnable
{

    final MenuActivity activity;

    TryImageToggler(MenuActivity menuactivity)
    {
        activity = menuactivity;
    }

    @Override
    public final void run()
    {
        if(activity.giftShown)
        {
            activity.tryVipIcon.setImageResource(R.drawable.menu_try);
            activity.giftShown = false;
        } else
        {
            activity.tryVipIcon.setImageResource(R.drawable.menu_try_p);
            activity.giftShown = true;
        }
    }
}
