/*
 * Shows a forum account's statistics as a list card, loading them off the main thread and toggling
 * between the card, an empty view and a progress bar. onActivityCreated resolves the account from
 * the module id argument and starts the first LoadStatisticsTask; the refresh menu item and
 * onActivityResult start further loads. Each load turns the non-null counters of the returned
 * ForumStatistics into StatisticItem labels and values, builds a fresh ForumStatisticsCard from
 * them and hands it to the card view. Layouts, row layouts and title colours are picked by
 * comparing the theme's PrimaryBgColor with "DARK".
 */
package com.wellaren.forum.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wellaren.context.ApplicationContext;
import com.wellaren.model.StatisticItem;
import com.wellaren.model.forum.ForumStatistics;
import com.wellaren.model.forum.UserAccount;
import com.wellaren.manager.AccountStore.ServiceResult;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.the.football.podcast.app.lite.R;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class ForumStatisticsFragment extends Fragment {
    /**
     * Set in onCreate, so every later callback and inner class relies on onCreate having run
     * first.
     */
    protected ApplicationContext app;
    protected long moduleId;
    /**
     * Account looked up once per onActivityCreated; loadStatistics reads its accessToken on the
     * background thread.
     */
    private UserAccount account;
    /**
     * Most recently started load; onOptionsItemSelected reads its status to avoid starting a
     * second refresh while one is still running.
     */
    private LoadStatisticsTask loadTask;

    private CardViewNative statisticsCard;
    private TextView emptyView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called and the refresh item appears.
        this.setHasOptionsMenu(true);
        app = (ApplicationContext) getActivity().getApplicationContext();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (app.configManager.config.PrimaryBgColor.equals("DARK")) {
            // Inflated with a null parent, so the container's layout params are not applied to the
            // root view.
            return inflater.inflate(R.layout.forum_statistics_dark, null);
        } else {
            return inflater.inflate(R.layout.forum_statistics_light, null);
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires arguments holding "ARG_MODULE_ID"; a fragment created without arguments fails
        // here on the null Bundle.
        moduleId = this.getArguments().getLong("ARG_MODULE_ID");
        this.account = app.accountStore.getAccount(moduleId);

        // Views are looked up through the activity rather than this fragment's view, and both stay
        // hidden until the first load's onPostExecute decides which one to show.
        statisticsCard = ((CardViewNative) this.getActivity().findViewById(R.id.card_statistics_stats));
        statisticsCard.setVisibility(View.GONE);
        emptyView = (TextView) this.getActivity().findViewById(R.id.empty);
        emptyView.setVisibility(View.GONE);

        loadTask = new LoadStatisticsTask();
        loadTask.execute();
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.forum_statistics_option_menu, menu);

        try {
            MenuItem menuRefresh = menu.findItem(R.id.menu_refresh);
            // Picks the icon that contrasts with the action bar colour; Color.parseColor throws on
            // a malformed colour string, which the catch logs, leaving the menu's own icon in
            // place.
            if (ColorUtils.getContrastColor(Color.parseColor(app.configManager.config.ActionBarBgColor)) == Color.WHITE) {
                menuRefresh.setIcon(R.drawable.ic_refresh_white_24dp);
            } else {
                menuRefresh.setIcon(R.drawable.ic_refresh_black_24dp);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.menu_refresh:
                // A refresh is ignored while the previous task is still pending or running; only a
                // missing or finished task lets a new one start.
                if (loadTask == null || loadTask.status == BackgroundTask.Status.FINISHED) {
                    loadTask = new LoadStatisticsTask();
                    loadTask.execute();
                }
                break;

            default:
                break;
        }

        // The superclass result is returned even when the refresh item was handled here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads unconditionally for this request code, ignoring resultCode and without the
        // status check used by the refresh menu item.
        if (requestCode == 111) {
            loadTask = new LoadStatisticsTask();
            loadTask.execute();
        }
    }

    /**
     * A fade-out animation does not change visibility, so without this listener the progress bar
     * would reappear once the animation ends.
     */
    final class ProgressHideListener implements Animation.AnimationListener {
        private ProgressBar progressBar;

        public ProgressHideListener(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the statistics list that initChildren() turns into rows; the field must be filled
     * before the card is set up.
     */
    public final class ForumStatisticsCard extends CardWithList {
        List<StatisticItem> statistics;
        private List<ListObject> rows;

        public ForumStatisticsCard(Context context) {
            super(context);
        }

        public final class StatisticRow extends DefaultListObject {
            // Local info displayed in the row
            public String label;

            public String value;
            public int iconRes;

            /**
             * Registers its callback during construction, so every row built in initChildren() gets
             * it.
             */
            public StatisticRow(Card card) {
                super(card);
                init();
            }

            private void init() {
                // The callback casts the item back to StatisticRow and shows its full value in a
                // long toast, which matters because setupChildView in the card may truncate that
                // value.
                setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(ListObject cardItem) {
                        StatisticRow statisticRow = (StatisticRow) cardItem;
                        Toast.makeText(app, statisticRow.value, Toast.LENGTH_LONG)
                                .show();
                    }
                });
            }
        }

        /**
         * Header whose title comes from the inherited mTitle field and whose optional icon is
         * loaded from imageUrl.
         */
        public final class ForumStatisticsHeader extends CardHeader {
            public String imageUrl;

            public ForumStatisticsHeader(Context context) {
                super(context, R.layout.forum_statistics_cardwithlist_header_info);
            }

            @Override
            public void setupInnerViewElements(View view) {
                if (view != null) {
                    SimpleDraweeView imgView = (SimpleDraweeView) view
                            .findViewById(R.id.card_header_ico);
                    if (imgView != null) {
                        // The header created in the card's initCardHeader() never sets imageUrl,
                        // so there the icon view is always hidden.
                        if (TextUtils.isEmpty(imageUrl)) {
                            imgView.setVisibility(View.GONE);
                        } else {
                            try {
                                // Builds an image controller for the parsed URL and passes the
                                // view's current controller to it; a bad URL or loading error is
                                // logged and the icon is left as it was.
                                imgView.setController(Fresco.newDraweeControllerBuilder()
                                        .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).build())
                                        .setAutoPlayAnimations(false).setOldController(imgView.getController()).build());
                            } catch (Exception e) {
                                ErrorLogger.log(e);
                            }
                        }
                    }


                    TextView textView = (TextView) view
                            .findViewById(R.id.card_header_title);
                    if (textView != null) {
                        // Uses the title text assigned to mTitle by the card's initCardHeader(),
                        // which is the "statistics" string.
                        textView.setText(mTitle);

                        // Theme
                        if (app.configManager.config.PrimaryBgColor
                                .equals("DARK")) {
                            textView.setTextColor(app.getResources().getColor(
                                    R.color.theme_dark_title));
                        } else {
                            textView.setTextColor(app.getResources().getColor(
                                    R.color.theme_light_title));
                        }
                    }
                }
            }
        }

        @Override
        protected CardHeader initCardHeader() {
            ForumStatisticsHeader header = new ForumStatisticsHeader(mContext);
            // getString here is the enclosing fragment's, so it needs the fragment to be attached
            // to an activity.
            header.mTitle = getString(R.string.statistics);
            return header;
        }

        @Override
        protected void initCard() {
            setUseEmptyView(false);
        }

        @Override
        protected List<ListObject> initChildren() {
            // Rebuilds the row list from scratch on every call; one row per StatisticItem, in list
            // order, so an empty list gives a card with no rows and a null list throws.
            rows = new ArrayList<ListObject>();
            for (StatisticItem statisticItem : statistics) {
                StatisticRow row = new StatisticRow(this);
                row.label = statisticItem.label;
                row.value = statisticItem.value;
                row.iconRes = R.drawable.ic_view_list_grey600_18dp;
                rows.add(row);
            }

            return rows;
        }

        @Override
        public final View setupChildView(ListObject cardItem, View view) {
            TextView label = (TextView) view.findViewById(R.id.row_label);
            TextView value = (TextView) view.findViewById(R.id.row_value);
            ImageView icon = (ImageView) view.findViewById(R.id.icon);

            StatisticRow row = (StatisticRow) cardItem;
            label.setText(row.label);

            // Values longer than 20 characters are cut to their first 19 plus "...": a
            // 25-character value shows as 22 characters, while one of exactly 20 is shown whole.
            if (row.value.length() > 20) {
                value.setText(row.value.substring(0, 19) + "...");
            } else {
                value.setText(row.value);
            }

            icon.setImageResource(row.iconRes);
            // Every row icon gets the same tint, with alpha 200 of 255, regardless of theme.
            icon.setColorFilter(Color.argb(200, 60, 178, 239));

            return view;
        }

        @Override
        public int getChildLayoutId() {
            // Retorna o layout customizado
            if (app.configManager.config.PrimaryBgColor.equals("DARK")) {
                return R.layout.forum_statistics_cardwithlist_item_dark;
            } else {
                return R.layout.forum_statistics_cardwithlist_item_light;
            }
        }
    }

    /**
     * Follows the BackgroundTask order: onPreExecute shows the progress bar, doInBackground
     * fetches, onPostExecute updates the views.
     */
    private final class LoadStatisticsTask extends
            BackgroundTask {
        @Override
        protected void onPreExecute() {
            // getView() is null when the fragment has no view yet, so the resulting exception is
            // caught and logged and the load carries on without a visible spinner.
            try {
                ((ProgressBar) getView().findViewById(R.id.progress)).setVisibility(View.VISIBLE);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

        @Override
        protected final Object doInBackground() {
            return loadStatistics();
        }

        @Override
        protected final void onPostExecute(Object result) {
            // The result is null when loadStatistics caught an exception, and that case falls into
            // the failure branch below.
            ServiceResult<ForumStatistics> serviceResult = (ServiceResult<ForumStatistics>) result;

            // Skips every view update when the fragment is no longer attached, since getString and
            // getActivity need an attached fragment.
            if (isAdded()) {

                if (serviceResult != null && serviceResult.success && serviceResult.data != null) {

                    // One DecimalFormat in the default locale formats every counter with grouping,
                    // so in an English locale 12345 becomes "12,345".
                    final DecimalFormat formatter = new DecimalFormat();
                    List<StatisticItem> statistics = new ArrayList<StatisticItem>();

                    // Each counter adds a row only when it is non-null, always in this fixed
                    // order; if, say, totalPosts and totalOnline are null, the card shows four
                    // rows.
                    if (serviceResult.data.totalThreads != null) {
                        StatisticItem statisticItem = new StatisticItem();
                        statisticItem.label = getString(R.string.total_threads);
                        statisticItem.value = formatter
                                .format(serviceResult.data.totalThreads);
                        statistics.add(statisticItem);
                    }
                    if (serviceResult.data.totalPosts != null) {
                        StatisticItem statisticItem = new StatisticItem();
                        statisticItem.label = getString(R.string.total_posts);
                        statisticItem.value = formatter.format(serviceResult.data.totalPosts);
                        statistics.add(statisticItem);
                    }
                    if (serviceResult.data.totalMembers != null) {
                        StatisticItem statisticItem = new StatisticItem();
                        statisticItem.label = getString(R.string.total_members);
                        statisticItem.value = formatter.format(serviceResult.data.totalMembers);
                        statistics.add(statisticItem);
                    }
                    if (serviceResult.data.activeMembers != null) {
                        StatisticItem statisticItem = new StatisticItem();
                        statisticItem.label = getString(R.string.active_members);
                        statisticItem.value = formatter.format(serviceResult.data.activeMembers);
                        statistics.add(statisticItem);
                    }
                    if (serviceResult.data.totalOnline != null) {
                        StatisticItem statisticItem = new StatisticItem();
                        statisticItem.label = getString(R.string.total_online);
                        statisticItem.value = formatter.format(serviceResult.data.totalOnline);
                        statistics.add(statisticItem);
                    }
                    if (serviceResult.data.guestOnline != null) {
                        StatisticItem statisticItem = new StatisticItem();
                        statisticItem.label = getString(R.string.guest_online);
                        statisticItem.value = formatter
                                .format(serviceResult.data.guestOnline);
                        statistics.add(statisticItem);
                    }

                    // A successful response whose counters are all null shows the empty view, the
                    // same as a failed load.
                    if (statistics.size() > 0) {
                        ForumStatisticsCard card = new ForumStatisticsCard(app);
                        card.statistics = statistics;
                        card.init();

                        // The first load hands the card to the view with setCard; later loads pass
                        // the new card to replaceCard.
                        if (statisticsCard.getCard() == null) {
                            statisticsCard.setCard(card);
                        } else {
                            statisticsCard.replaceCard(card);
                        }

                        statisticsCard.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    } else {
                        statisticsCard.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }

                } else {
                    statisticsCard.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);

                    // A toast appears only when the service supplied a non-empty message; a null
                    // result or a failure without a message just shows the empty view.
                    if (serviceResult != null && serviceResult.message != null
                            && serviceResult.message.length() > 0) {
                        final String text = serviceResult.message;

                        Toast.makeText(ForumStatisticsFragment.this.getActivity(), text,
                                Toast.LENGTH_LONG).show();
                    }
                }

                try {
                    // The progress bar fades out on success and on failure alike, and
                    // ProgressHideListener sets it to GONE when the fade ends.
                    if (getView() != null) {
                        final ProgressBar progressBarLoading = (ProgressBar) ForumStatisticsFragment.this.getView().findViewById(R.id.progress);
                        final Animation animFadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
                        animFadeOut.setAnimationListener(new ProgressHideListener(progressBarLoading));
                        progressBarLoading.startAnimation(animFadeOut);
                    }
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                }
            }
        }

        @Override
        protected final void onCancelled() {
        }

        private ServiceResult<ForumStatistics> loadStatistics() {
            try {
                // Calls refreshAccount first when the account has no access token, then loads the
                // statistics for the same module id.
                if (account.accessToken == null) {
                    app.accountStore.refreshAccount(moduleId);
                }

                return app.accountStore.loadForumStatistics(moduleId);
            } catch (Exception e) {
                ErrorLogger.log(e);
                return null;
            }
        }
    }
}
