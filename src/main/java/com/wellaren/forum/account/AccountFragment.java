/*
 * Shows a forum account screen for one module as two cardslib cards: one lists account actions
 * chosen from the sign-in state and server settings, the other lists forum actions.
 * onActivityCreated reads the module id, looks up the shared UserAccount, hides both cards and
 * starts AccountLoadTask. That task fetches server and user info only where they are missing, then
 * rebuilds both cards from the account's current fields and fades out the progress bar. The
 * refresh menu item and onActivityResult rerun the same task. Tapping a row starts the matching
 * forum activity with the module id, and a submitted search query opens the search activity.
 */
package com.wellaren.forum.account;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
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

import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSettingsActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.model.forum.UserAccount;
import com.wellaren.fragment.BaseFragment;
import com.wellaren.manager.AccountStore;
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

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment registers itself as the SearchView's close and query listener, so the search box in
 * the options menu reports straight back here.
 */
public final class AccountFragment extends BaseFragment implements SearchView.OnCloseListener, SearchView.OnQueryTextListener {
    /**
     * Set in onCreate and dereferenced by nearly every later callback, including those in the
     * inner cards and tasks.
     */
    protected ApplicationContext appContext;
    /**
     * Read from the ARG_MODULE_ID argument and passed on as ARG_MODULE_ID to every activity this
     * fragment starts, and to each account store call.
     */
    protected long moduleId;
    /**
     * One mutable object shared by all inner classes: the load task fills its serverConfig and
     * user, the cards read it when they are built, and the sign-out dialog sets user to null.
     */
    private UserAccount account;
    /**
     * Hidden in onActivityCreated and shown only once AccountLoadTask.onPostExecute has given it a
     * card.
     */
    private CardViewNative accountCard;
    private CardViewNative forumCard;
    protected MenuItem searchItem = null;
    private SearchView searchView;
    /**
     * Holds the most recently started load, so the refresh handler can check whether that load has
     * finished before it starts another.
     */
    private AccountLoadTask loadTask;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu would never run and the refresh and search items
        // would not appear.
        setHasOptionsMenu(true);
        // The cast requires the application object to be an ApplicationContext, or a
        // ClassCastException is thrown here.
        appContext = (ApplicationContext) getActivity().getApplicationContext();
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The theme is chosen by an exact match on "DARK". Any other value, including "dark" in
        // lower case, gives the light layout, and a null value throws.
        if (appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
            final View rootView = inflater.inflate(R.layout.forum_account_dark, null);
            return rootView;
        } else {
            final View rootView = inflater.inflate(R.layout.forum_account_light, null);
            return rootView;
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Get module id
        final Bundle bundle = getArguments();
        // getLong returns 0 when the key is absent, so a missing argument silently selects module
        // 0.
        moduleId = bundle.getLong("ARG_MODULE_ID");
        // The account is looked up once here. Later code keeps using this object, so changes the
        // store makes to it are seen without another lookup.
        account = appContext.accountStore.getAccount(moduleId);

        // Account Card
        accountCard = (CardViewNative) getActivity().findViewById(R.id.card_account);
        accountCard.setVisibility(View.GONE);

        // Forum Card
        forumCard = (CardViewNative) getActivity().findViewById(R.id.card_forum);
        forumCard.setVisibility(View.GONE);

        // Runs every time the activity is created, including after a configuration change, so the
        // cards are always rebuilt from the current account state.
        loadTask = new AccountLoadTask();
        loadTask.execute();
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // If the menu resource lacks menu_refresh or menu_search, the lookups below return null,
        // and the resulting exception is caught and logged by the outer catch.
        inflater.inflate(R.menu.forum_browse_option_menu, menu);

        try {
            final MenuItem refreshItem = menu.findItem(R.id.menu_refresh);
            searchItem = menu.findItem(R.id.menu_search);


            // Search is offered to guests only when guest search is enabled, and only when the
            // host is MainActivity. Icon tinting also happens only in this branch, so in the other
            // case the refresh item keeps its default icon.
            if ((account.isGuestSearchEnabled() || account.isSignedIn()) && (getActivity() instanceof MainActivity)) {
                searchItem.setVisible(true);
                // Associate searchable configuration with the SearchView
                searchView = (SearchView) searchItem.getActionView();


                // This inner try keeps a failure while configuring the SearchView from skipping
                // the icon tinting below.
                try {
                    searchView.setIconifiedByDefault(true);
                    searchView.setQueryHint(getString(R.string.search_hint));
                    final SearchManager searchManager = (SearchManager) appContext.getSystemService(Context.SEARCH_SERVICE);
                    if (null != searchManager) {
                        // The searchable configuration comes from the host activity's component.
                        // It can be null if that activity declares no searchable metadata.
                        final SearchableInfo info = searchManager.getSearchableInfo(getActivity()
                                .getComponentName());
                        searchView.setSearchableInfo(info);
                    }

                    searchView.setOnQueryTextListener(this);
                    searchView.setOnCloseListener(this);
                } catch (Exception exp) {
                    ErrorLogger.log(exp);
                }

                //Icon-color
                int color = ColorUtils.getContrastColor(Color.parseColor(appContext.configManager.config.ActionBarBgColor));
                // A white contrast colour selects white icons; any other result selects black
                // icons.
                if (color == Color.WHITE) {
                    refreshItem.setIcon(R.drawable.ic_refresh_white_24dp);
                    searchItem.setIcon(R.drawable.ic_search_white_24dp);
                } else {
                    refreshItem.setIcon(R.drawable.ic_refresh_black_24dp);
                    searchItem.setIcon(R.drawable.ic_search_black_24dp);
                }
            } else {
                searchItem.setVisible(false);
            }

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_refresh:
                // A new load starts only if none exists or the previous one has finished, so taps
                // on refresh during a load are ignored.
                if (loadTask == null || loadTask.status == BackgroundTask.Status.FINISHED) {
                    loadTask = new AccountLoadTask();
                    // Update item list
                    loadTask.execute();
                }
                break;
        }
        // Every item, including refresh, is also passed to the superclass, and its result is
        // returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 111 starts a new load at once, without the finished check the refresh item
        // uses.
        if (requestCode == 111) {
            // Refresh
            loadTask = new AccountLoadTask();
            // Update item list
            loadTask.execute();
        }
    }

    @Override
    public final boolean onClose() {
		/* User tap the (X) Cancel */
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        Intent intent = new Intent(appContext, ForumSearchActivity.class);
        intent.putExtra("ARG_MODULE_ID", moduleId);
        intent.putExtra("ARG_SEARCH_QUERY", query);
        getActivity().startActivity(intent);
        searchItem.collapseActionView();
        return true;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        return false;
    }

    /**
     * An animation does not change a view's visibility, so without setting GONE at the end the bar
     * would show again at full opacity once the fade-out finished.
     */
    final class HideProgressListener implements Animation.AnimationListener {
        private ProgressBar progressBar;

        public HideProgressListener(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            progressBar.setVisibility(View.GONE);
        }

    }

    /**
     * doInBackground does the fetching through loadAccount, and onPostExecute rebuilds the UI.
     * onPostExecute ignores the Boolean result, so the cards are rebuilt even after a failed load,
     * from whatever state the account holds.
     */
    private final class AccountLoadTask extends BackgroundTask {
        @Override
        protected final void onPreExecute() {
            try {
                // getView() can be null here. The resulting exception is logged, and the load
                // still goes ahead.
                ProgressBar progressBar = (ProgressBar) getView().findViewById(
                        R.id.progress);
                progressBar.setVisibility(View.VISIBLE);
            } catch (Exception exp) {
                ErrorLogger.log(exp);
            }
        }

        @Override
        protected final void onCancelled() {
        }

        @Override
        protected final Object doInBackground() {
            return loadAccount();
        }

        @Override
        protected final void onPostExecute(final Object result) {
            // If the fragment is no longer attached, the UI work is skipped, because getString,
            // getActivity and the card views depend on an attached fragment.
            if (isAdded()) {
                // A new card is built on every load so that initChildren re-evaluates the
                // account's sign-in state and server settings.
                AccountCard accountSection = new AccountCard(appContext);
                accountSection.init();
                // The first load attaches the card; later loads replace the existing one in the
                // same view.
                if (accountCard.getCard() == null) {
                    accountCard.setCard(accountSection);
                } else {
                    accountCard.replaceCard(accountSection);
                }

                accountCard.setVisibility(View.VISIBLE);

                ForumCard forumSection = new ForumCard(appContext);
                forumSection.init();
                if (forumCard.getCard() == null) {
                    forumCard.setCard(forumSection);
                } else {
                    forumCard.replaceCard(forumSection);
                }

                forumCard.setVisibility(View.VISIBLE);

                try {
                    // Checked again because the fragment's view can be gone by the time the task
                    // completes.
                    if (getView() != null) {
                        ProgressBar progressBar = (ProgressBar) getView().findViewById(
                                R.id.progress);
                        Animation animationFadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
                        // The listener sets the bar to GONE only once the fade-out ends.
                        animationFadeOut.setAnimationListener(new HideProgressListener(progressBar));
                        progressBar.startAnimation(animationFadeOut);
                    }
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                }
            }
        }

        /**
         * Each fetch runs only while its data is missing. Server info is fetched once, and user
         * info is fetched again only after sign-out sets account.user to null. Returns false after
         * logging any exception, and true otherwise.
         */
        private Boolean loadAccount() {
            try {
                if (account.serverConfig == null) {
                    // load server info
                    appContext.accountStore.loadServerInfo(moduleId);
                }

                // When the account store holds no credentials, the saved user name and password
                // for this account are copied into it before the user info is loaded.
                if (account.user == null) {
                    if (!appContext.accountStore.hasCredentials()) {
                        // Get account and password
                        String userName = appContext.credentialStore.getUserName(account);
                        String password = appContext.credentialStore.getPassword(account);
                        appContext.accountStore.setCredentials(userName, password);
                    }

                    appContext.accountStore.loadUserInfo(moduleId);
                }
            } catch (Exception exp) {
                ErrorLogger.log(exp);
                return false;
            }
            return true;
        }
    }

    /**
     * Asks the account store to sign out this module, then clears the shared session cookies and
     * token, whatever signOut returned.
     */
    private final class SignOutTask extends BackgroundTask {
        private boolean signedOut;

        @Override
        protected final void onPreExecute() {
        }

        @Override
        protected final void onCancelled() {
        }

        @Override
        protected final Object doInBackground() {
            signedOut = appContext.accountStore.signOut(moduleId);
            AccountStore store = appContext.accountStore;
            // These are cleared after signOut returns, not before, so that call still runs with
            // the session in place.
            store.sessionCookies = null;
            store.sessionToken = null;
            return null;
        }

        @Override
        protected final void onPostExecute(final Object result) {
            try {
                // After the attachment check, nothing else happens once the sign-out completes.
                if (!isAdded()) {
                    return;
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }
    }

    /**
     * Lists the account actions. cardslib builds it from init(): initCardHeader supplies the
     * header, initCard sets options, and initChildren supplies the rows. Each row is then bound by
     * setupChildView inside the layout from getChildLayoutId.
     */
    public final class AccountCard extends CardWithList {
        public AccountCard(Context context) {
            super(context);
        }

        @Override
        protected final CardHeader initCardHeader() {
            AccountHeaderCard header = new AccountHeaderCard(mContext);

            // Relies on account.user being non-null whenever isSignedIn() is true. With no user
            // name, the generic title is used and avatarUrl stays null, so the header shows the
            // default avatar.
            if (account.isSignedIn() && !TextUtils.isEmpty(account.user.userName)) {
                header.mTitle = account.user.userName;
                header.avatarUrl = account.user.avatarUrl;
            } else {
                header.mTitle = getString(R.string.account);
            }

            return header;
        }

        @Override
        protected final void initCard() {
            // Turns off cardslib's empty placeholder view, so a card with no rows shows no
            // placeholder.
            setUseEmptyView(false);
        }

        private List<CardWithList.ListObject> cards;

        @Override
        protected final List<CardWithList.ListObject> initChildren() {
            // Rows always appear in this order: sign in, sign up, messages, conversations,
            // profile, sign out. For example, a guest on a server with registerEnabled "1" gets
            // sign in and sign up. A signed-in user with messages on and conversations off gets
            // messages, profile and sign out.
            cards = new ArrayList<>();

            // Sign in
            if (!account.isSignedIn()) {
                AccountItemCard item = new AccountItemCard(this);
                item.title = getString(R.string.sign_in);
                item.action = "SIGNIN";
                item.iconRes = R.drawable.ic_person_grey600_18dp;
                cards.add(item);
            }

            // Sign up
            if (!account.isSignedIn() && account.serverConfig != null && account.serverConfig.registerEnabled != null
                    && account.serverConfig.registerEnabled.equals("1")) {
                AccountItemCard item = new AccountItemCard(this);
                item.title = getString(R.string.sign_up);
                item.action = "SIGNUP";
                item.iconRes = R.drawable.ic_person_grey600_18dp;
                cards.add(item);
            }

            // Messages
            if (account.isSignedIn() && account.isMessageEnabled()) {
                AccountItemCard item = new AccountItemCard(this);
                item.title = getString(R.string.messages);
                item.action = "MESSAGE";
                item.iconRes = R.drawable.ic_message_grey600_18dp;
                cards.add(item);
            }

            // Conversations
            if (account.isSignedIn() && account.isConversationEnabled()) {
                AccountItemCard item = new AccountItemCard(this);
                item.title = getString(R.string.conversations);
                item.action = "CONVERSATION";
                item.iconRes = R.drawable.ic_message_grey600_18dp;
                cards.add(item);
            }

            // Profile
            if (account.isSignedIn()) {
                AccountItemCard item = new AccountItemCard(this);
                item.title = getString(R.string.profile);
                item.action = "PROFILE";
                item.iconRes = R.drawable.ic_account_circle_grey600_48dp;
                cards.add(item);
            }

            // Sign out
            if (account.isSignedIn()) {
                AccountItemCard item = new AccountItemCard(this);
                item.title = getString(R.string.sign_out);
                item.action = "SIGNOUT";
                item.iconRes = R.drawable.ic_person_grey600_18dp;
                cards.add(item);
            }

            return cards;
        }

        @Override
        public final View setupChildView(CardWithList.ListObject cardModel, View cardView) {
            TextView tTitle = (TextView) cardView.findViewById(R.id.row_label);
            TextView tDesc = (TextView) cardView.findViewById(R.id.row_value);
            ImageView tImg = (ImageView) cardView.findViewById(R.id.icon);
            AccountItemCard item = (AccountItemCard) cardModel;

            tTitle.setText(item.title);
            // initChildren never sets subtitle, so it is null and TextView.setText shows empty
            // text for row_value.
            tDesc.setText(item.subtitle);
            tImg.setImageResource(item.iconRes);
            // Tints each icon with a fixed blue at alpha 200 of 255, whatever the theme.
            tImg.setColorFilter(Color.argb(200, 60, 178, 239));
            return cardView;
        }

        @Override
        public final int getChildLayoutId() {
            // Row layouts follow the same "DARK" test as the fragment's root layout.
            if (appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
                return R.layout.forum_account_cardwithlist_item_dark;
            } else {
                return R.layout.forum_account_cardwithlist_item_light;
            }
        }

        /**
         * Header with an avatar and a title. initCardHeader fills mTitle and avatarUrl before
         * cardslib calls setupInnerViewElements.
         */
        public final class AccountHeaderCard extends CardHeader {
            public String avatarUrl;


            /**
             * Constructor.
             *
             * @param context The {@code Context} which the View belongs to
             */
            public AccountHeaderCard(Context context) {
                super(context, R.layout.forum_account_cardwithlist_header_main);
            }

            @Override
            public final void setupInnerViewElements(View view) {
                if (view != null) {
                    // Set value
                    SimpleDraweeView img = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
                    if (img != null) {
                        try {
                            // A null or empty URL selects the bundled default avatar for the
                            // current theme; any other URL is loaded through Fresco. Passing the
                            // view's current controller as the old controller lets Fresco reuse it
                            // instead of building a new one each time the header is bound.
                            if (TextUtils.isEmpty(avatarUrl)) {
                                if (appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
                                    img.setController(Fresco.newDraweeControllerBuilder()
                                            .setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_dark).build())
                                            .setAutoPlayAnimations(false).setOldController(img.getController()).build());
                                } else {
                                    img.setController(Fresco.newDraweeControllerBuilder()
                                            .setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_light).build())
                                            .setAutoPlayAnimations(false).setOldController(img.getController()).build());
                                }
                            } else {
                                img.setController(Fresco.newDraweeControllerBuilder()
                                        .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(avatarUrl)).build())
                                        .setAutoPlayAnimations(false).setOldController(img.getController()).build());
                            }
                        } catch (Exception ex) {
                            ErrorLogger.log(ex);
                        }
                    }

                    final TextView title = (TextView) view.findViewById(R.id.card_header_title);
                    if (title != null) {
                        title.setText(mTitle);

                        // The title colour follows the same "DARK" test as the layouts.
                        if (appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
                            title.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
                        } else {
                            title.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
                        }
                    }
                }
            }

        }

        /**
         * Model for one row. The action string decides what a tap does; title and iconRes are
         * shown by setupChildView.
         */
        public final class AccountItemCard extends CardWithList.DefaultListObject {
            public String title;
            public String subtitle;
            public int iconRes;
            public String action;

            public AccountItemCard(Card parentCard) {

                super(parentCard);

                // Each row gets its own listener in the constructor. The cast inside holds because
                // AccountCard adds only AccountItemCard rows.
                this.setOnItemClickListener(new CardWithList.OnItemClickListener() {

                    @Override
                    public final void onItemClick(CardWithList.ListObject card) {
                        AccountItemCard sCard = (AccountItemCard) card;

                        // The action must be non-null. Every row built in initChildren sets one of
                        // the strings tested here.
                        if (sCard.action.equals("MESSAGE")) {
                            Intent intent = new Intent(appContext, ForumMessageActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            getActivity().startActivity(intent);
                        } else if (sCard.action.equals("CONVERSATION")) {
                            Intent intent = new Intent(appContext, ForumConversationActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            getActivity().startActivity(intent);
                        } else if (sCard.action.equals("SETTINGS")) {
                            Intent intent = new Intent(appContext, ForumSettingsActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            getActivity().startActivity(intent);
                        } else if (sCard.action.equals("PEOPLE")) {
                            Intent intent = new Intent(appContext, ForumPeopleActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            getActivity().startActivity(intent);
                        } else if (sCard.action.equals("PROFILE")) {
                            // Sign-in is checked again at tap time because the state can change
                            // after the card was built, and profile needs account.user.
                            if (account.isSignedIn()) {
                                Intent intent = new Intent(appContext, ForumProfileActivity.class);
                                intent.putExtra("ARG_MODULE_ID", moduleId);
                                intent.putExtra("ARG_USER_NAME", account.user.userName);
                                intent.putExtra("ARG_USER_ID", account.user.userId);
                                getActivity().startActivity(intent);
                            }
                        } else if (sCard.action.equals("SIGNIN")) {
                            Intent intent = new Intent(appContext, ForumSignInActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            // Started from the host activity, so the result goes to the activity's
                            // onActivityResult with request code 3, and code 7 for sign up.
                            getActivity().startActivityForResult(intent, 3);
                        } else if (sCard.action.equals("SIGNUP")) {
                            Intent intent = new Intent(appContext, ForumSignUpActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            getActivity().startActivityForResult(intent, 7);
                        } else if (sCard.action.equals("SIGNOUT")) {
                            // Sign-out asks for confirmation first. The No button has a null
                            // listener, so it only dismisses the dialog.
                            new AlertDialog.Builder(getActivity()).setIcon(android.R.drawable.ic_dialog_alert)
                                    .setMessage(getString(R.string.sign_out_prompt))
                                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The local user and the saved credentials are cleared
                                            // before the sign-out task starts, so the next load
                                            // reads no stored credentials for this account.
                                            account.user = null;
                                            appContext.credentialStore.setUserName(account, null);
                                            appContext.credentialStore.setPassword(account, null);
                                            // reloadMain is called right away, without waiting for
                                            // SignOutTask to finish. Its cast throws if the host
                                            // is not MainActivity.
                                            new SignOutTask().execute();

                                            // Reload main
                                            ((MainActivity) getActivity()).reloadMain();
                                        }

                                    }).setNegativeButton(getString(R.string.no), null).show();
                        }
                    }

                });
            }
        }
    }

    /**
     * Lists the forum actions. It is built in the same cardslib sequence as AccountCard, with the
     * same empty-view setting and row layouts.
     */
    public final class ForumCard extends CardWithList {
        public ForumCard(Context context) {
            super(context);
        }

        @Override
        protected final CardHeader initCardHeader() {
            ForumHeaderCard header = new ForumHeaderCard(mContext);
            // Only the title is set, so avatarUrl stays null.
            header.mTitle = getString(R.string.forum);
            return header;
        }

        @Override
        protected final void initCard() {
            setUseEmptyView(false);
        }

        private List<CardWithList.ListObject> cards;

        @Override
        protected final List<CardWithList.ListObject> initChildren() {
            cards = new ArrayList<CardWithList.ListObject>();

            // People
            boolean enableUserList = account.serverConfig != null && !account.isRestricted()
                    && (account.serverConfig.userListEnabled != null && account.serverConfig.userListEnabled.equals("1")
                    || account.isSignedIn());
            if (enableUserList) {
                ForumItemCard item = new ForumItemCard(this);
                item.title = getString(R.string.people);
                item.action = "PEOPLE";
                item.iconRes = R.drawable.ic_group_grey600_48dp;
                cards.add(item);
            }

            // Statistics
            ForumItemCard item = new ForumItemCard(this);
            item.title = getString(R.string.statistics);
            item.action = "STATISTICS";
            item.iconRes = R.drawable.ic_view_list_grey600_18dp;
            cards.add(item);

            return cards;
        }

        @Override
        public final View setupChildView(CardWithList.ListObject cardModel, View cardView) {
            TextView tTitle = (TextView) cardView.findViewById(R.id.row_label);
            TextView tDesc = (TextView) cardView.findViewById(R.id.row_value);
            ImageView tImg = (ImageView) cardView.findViewById(R.id.icon);
            ForumItemCard item = (ForumItemCard) cardModel;
            tTitle.setText(item.title);
            tDesc.setText(item.subtitle);
            tImg.setImageResource(item.iconRes);
            // Uses the same fixed blue icon tint as the account rows.
            tImg.setColorFilter(Color.argb(200, 60, 178, 239));
            return cardView;
        }

        @Override
        public final int getChildLayoutId() {
            if (appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
                return R.layout.forum_account_cardwithlist_item_dark;
            } else {
                return R.layout.forum_account_cardwithlist_item_light;
            }
        }

        public final class ForumHeaderCard extends CardHeader {
            /**
             * Constructor.
             *
             * @param context The {@code Context} which the View belongs to
             */
            public ForumHeaderCard(Context context) {
                super(context, R.layout.forum_account_cardwithlist_header_main);
            }

            @Override
            public final void setupInnerViewElements(final View view) {
                if (view != null) {
                    // Set value
                    SimpleDraweeView img = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
                    if (img != null) {
                        // ForumCard.initCardHeader() leaves avatarUrl unset, so by default the
                        // header icon is hidden.
                        if (TextUtils.isEmpty(avatarUrl)) {
                            img.setVisibility(View.GONE);
                        } else {
                            try {
                                img.setController(Fresco.newDraweeControllerBuilder()
                                        .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(avatarUrl)).build())
                                        .setAutoPlayAnimations(false).setOldController(img.getController()).build());
                            } catch (Exception ex) {
                                ErrorLogger.log(ex);
                            }
                        }
                    }

                    final TextView title = (TextView) view.findViewById(R.id.card_header_title);
                    if (title != null) {
                        title.setText(mTitle);

                        if (appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
                            title.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
                        } else {
                            title.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
                        }
                    }
                }
            }

            /**
             * Public and null by default. No code here assigns it.
             */
            public String avatarUrl;

        }

        /**
         * Model for a forum row. The click handler acts only on the STATISTICS and PEOPLE actions;
         * any other action does nothing.
         */
        public final class ForumItemCard extends CardWithList.DefaultListObject {

            public String title;
            public String subtitle;
            public int iconRes;
            public String action;

            public ForumItemCard(Card parentCard) {

                super(parentCard);

                this.setOnItemClickListener(new CardWithList.OnItemClickListener() {

                    @Override
                    public final void onItemClick(CardWithList.ListObject card) {
                        // The cast holds because ForumCard adds only ForumItemCard rows.
                        ForumItemCard sCard = (ForumItemCard) card;
                        if (sCard.action.equals("STATISTICS")) {
                            Intent intent = new Intent(appContext, ForumStatisticsActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            getActivity().startActivity(intent);
                        } else if (sCard.action.equals("PEOPLE")) {
                            Intent intent = new Intent(appContext, ForumPeopleActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            getActivity().startActivity(intent);
                        }
                    }

                });
            }
        }
    }
}
