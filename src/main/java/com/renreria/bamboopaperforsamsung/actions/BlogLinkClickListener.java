/*
 * Click handler that asks the back page state's activity to open the blog address, reading it from
 * the string resources on each click.
 */
package com.renreria.bamboopaperforsamsung.actions;

import android.view.View;

import com.renreria.bamboopaper.R;

class BlogLinkClickListener implements View.OnClickListener {
    final BackPageState controller;

    BlogLinkClickListener(BackPageState controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.getActivity().openUrl(
                controller.getActivity().getResources().getString(R.string.info_page_blog_url));
    }
}
