/*
 * Turns loader results into ListItem rows for a CategoryListView. reload picks the loaders that
 * match listType, builds box rows, titled placeholders and an optional footer, and passes the list
 * to showBoxes. sync turns on the loading indicator and then either registers this object as a
 * BoxSyncer listener or, for drafts, refreshes at once. Each syncer callback and each of the three
 * bus events ends in refresh, which turns the indicator off and reloads while the view still has a
 * context. onResume and onStart share skipNextRefresh, so once onResume has set it, the next
 * onStart skips one reload.
 */
package com.norvevia.presentation.boxes;

import android.content.Context;
import android.os.Bundle;

import com.norvevia.R;
import com.norvevia.boxes.BoxSyncer;
import com.norvevia.boxes.DraftBoxesLoader;
import com.norvevia.boxes.RecentBoxesLoader;
import com.norvevia.boxes.ReceivedBoxesLoader;
import com.norvevia.boxes.ScheduledBoxesLoader;
import com.norvevia.boxes.SendingBoxesLoader;
import com.norvevia.boxes.SentBoxesLoader;
import com.norvevia.boxes.UnsentBoxesLoader;
import com.norvevia.data.appengine.events.BoxDeletedEvent;
import com.norvevia.data.appengine.events.BoxSentEvent;
import com.norvevia.data.appengine.events.BoxUnsentEvent;
import com.norvevia.data.model.Message2;
import com.norvevia.presentation.font.ToggleState;
import com.norvevia.presentation.model.ListItem;
import com.norvevia.presentation.ui.views.CategoryListView;
import com.norvevia.util.ClientHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Presents one of four box lists. The constructor used fixes listType, and only the loaders passed
 * to it are non-null, so reload and sync must branch on listType before touching any
 * loader.
 */
public class BoxListPresenter implements BoxSyncer.SyncListener, BoxSyncer.BoxListListener, LifecyclePresenter{

    /**
     * Each value selects one loader path in reload and one listener path in sync; HOME combines
     * recent inbox, drafts and outbox in a single list.
     */
    public enum ListType{
        INBOX,
        OUTBOX,
        DRAFTS,
        HOME
    }
    private RecentBoxesLoader homeDataSource;
    private final ListType listType;
    private ReceivedBoxesLoader inboxRepository;
    private SentBoxesLoader outboxRepository;
    private SendingBoxesLoader sendingRepository;
    private UnsentBoxesLoader unsentRepository;
    private DraftBoxesLoader draftRepository;
    private ScheduledBoxesLoader reminderRepository;

    private CategoryListView view;
    private BoxSyncer boxSyncer;
    private List<ListItem> items = new ArrayList<>();
    /**
     * Set by onResume and cleared by the next onStart, so each onResume suppresses at most one
     * reload.
     */
    private boolean skipNextRefresh = false;

    public BoxListPresenter(ReceivedBoxesLoader inboxRepository, BoxSyncer boxSyncer, CategoryListView list){
        this.view = list;
        this.boxSyncer = boxSyncer;
        this.inboxRepository = inboxRepository;
        listType = ListType.INBOX;
    }

    /**
     * All three loaders are queried in loadOutbox, so none of them may be null for an OUTBOX list.
     */
    public BoxListPresenter(SentBoxesLoader outboxRepository, UnsentBoxesLoader unsentRepository, BoxSyncer boxSyncer, SendingBoxesLoader sendingRepository, CategoryListView list){
        this.outboxRepository = outboxRepository;
        this.boxSyncer = boxSyncer;
        this.view = list;
        this.unsentRepository = unsentRepository;
        listType = ListType.OUTBOX;
        this.sendingRepository = sendingRepository;
    }

    /**
     * No BoxSyncer is passed here, so boxSyncer stays null for DRAFTS; sync
     * refreshes directly for this type instead of attaching a listener.
     */
    public BoxListPresenter(DraftBoxesLoader draftRepository, ScheduledBoxesLoader reminderRepository, CategoryListView listView) {
        this.draftRepository = draftRepository;
        this.reminderRepository = reminderRepository;
        this.view = listView;
        listType = ListType.DRAFTS;
    }

    public BoxListPresenter(RecentBoxesLoader homeDataSource, BoxSyncer boxSyncer, CategoryListView list) {
        this.homeDataSource = homeDataSource;
        this.view = list;
        this.boxSyncer = boxSyncer;
        listType = ListType.HOME;
    }

    @Override
    public void onResume() {
        sync();
        skipNextRefresh = true;
    }

    @Override
    public void onStart() {
        // Paired with unregister(this) in onStop; keep the two calls matched.
        ClientHolder.getBus().register(this);
        // A start that follows onResume skips its reload and clears the flag, so the start after
        // it reloads again.
        if(!skipNextRefresh)
            reload();
        else
            skipNextRefresh = false;
    }

    @Override
    public void onStop() {
        ClientHolder.getBus().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    private void reload(){
        // There is a case for every ListType, so items is always replaced before showBoxes runs.
        switch (listType){
            case INBOX:
                items = loadInbox();
                break;
            case OUTBOX:
                items = loadOutbox();
                break;
            case DRAFTS:
                items = loadDrafts();
                break;
            case HOME:
                items = loadHome();

                // Only the home list reports whether it holds only placeholders. An empty list
                // counts as all placeholders.
                ClientHolder.getBus().post(new ToggleState(allPlaceholders(items)));
                break;
        }

        view.showBoxes(items);
    }

    /**
     * True for an empty list; stops at the first item that is not a placeholder.
     */
    private boolean allPlaceholders(List<ListItem> items) {
        // For example, a home list made of the inbox placeholder and the drafts placeholder, with
        // no outbox rows, gives true; one real inbox box gives false.
        boolean allRead = true;
        for(ListItem item : items){
            if(!item.placeholder ){
                allRead = false;
                break;
            }
        }
        return allRead;
    }

    private List<ListItem> loadDrafts() {
        // Only the DRAFTS constructor sets these two loaders, so only the DRAFTS branch of reload
        // may call this.
        List<Message2> drafts = draftRepository.getDraftBoxes();
        List<Message2> reminders = reminderRepository.getScheduledBoxes();
        Context context = view.getViewContext();

        return buildDraftSection(drafts, reminders, context);
    }

    private List<ListItem> loadInbox(){
        List<Message2> boxes = inboxRepository.getReceivedBoxes();
        Context context = view.getViewContext();

        // The placeholder has no title and a count of 0, so its showMoreButton stays unset.
        return boxes.isEmpty() ?
                createEmptyItem(null, context.getString(R.string.empty_screen_inbox), false, false, ListItem.BoxFolder.INBOX, 0) :
                buildItems(boxes, null, false, true, false, ListItem.BoxFolder.INBOX);
    }

    private List<ListItem> loadHome(){
        Context context = view.getViewContext();
        List<ListItem> items = new ArrayList<>();

        List<Message2> recentInbox = homeDataSource.getRecentInbox();
        int unreadInboxCount = homeDataSource.countUnreadInbox();
        List<Message2> recentDrafts = homeDataSource.getRecentDrafts();
        List<Message2> recentOutbox = homeDataSource.getRecentOutbox();
        int draftCount = homeDataSource.countDrafts();

        // If there are 3 unread boxes, the header is formatted with 3 and the placeholder keeps
        // showMoreButton true; with 0 the button keeps its ListItem default.
        if(recentInbox.isEmpty()){
            items.addAll(createEmptyItem(context.getString(R.string.home_inbox_header, unreadInboxCount),
                    context.getString(R.string.empty_screen_inbox), false, true, ListItem.BoxFolder.INBOX, unreadInboxCount ));
        }
        else{
            items.addAll(buildItems(recentInbox, context.getString(R.string.home_inbox_header, unreadInboxCount), false, false, true, ListItem.BoxFolder.INBOX));
        }

        if(recentDrafts.isEmpty()){
            items.addAll(createEmptyItem(context.getString(R.string.home_drafts_header, draftCount),
                    context.getString(R.string.empty_screen_drafts), true, true, ListItem.BoxFolder.DRAFTS, draftCount));
        }
        else{
            // The last draft gets a bottom shadow only when no outbox section follows, because
            // that section closes with its own bottom shadow.
            items.addAll(buildItems(recentDrafts, context.getString(R.string.home_drafts_header, draftCount), true, recentOutbox.isEmpty(), true, ListItem.BoxFolder.DRAFTS));
        }

        // The header shows the count of unsent and sending boxes, not the number of recent outbox
        // rows.
        int pendingCount = homeDataSource.countUnsentAndSending();

        // Unlike inbox and drafts, an empty outbox adds no placeholder; the section is left out
        // entirely.
        if(!recentOutbox.isEmpty())
            items.addAll(buildItems(recentOutbox, context.getString(R.string.home_outbox_header, pendingCount), true, true, true, ListItem.BoxFolder.OUTBOX));

        return items;
    }

    /**
     * Order is sending, then unsent, then sent. The delete-instructions footer is added at the
     * end, and only when at least one box exists; otherwise a single placeholder is the whole
     * list.
     */
    private List<ListItem> loadOutbox() {

        List<Message2> sent = outboxRepository.getSentBoxes();
        List<Message2> unsent = unsentRepository.getUnsentBoxes();
        List<Message2> sending = sendingRepository.getSendingBoxes();

        List<ListItem> items = new ArrayList<>();

        // Each group closes with its own bottom shadow. For example, two sending boxes and one
        // sent box put the shadow on the second sending row and on the sent row.
        if(!sending.isEmpty()){
            items.addAll(buildItems(sending, null, false, true, false, ListItem.BoxFolder.OUTBOX));
        }

        if(!unsent.isEmpty()){
            items.addAll(buildItems(unsent, null, false, true, false, ListItem.BoxFolder.OUTBOX));
        }

        if(!sent.isEmpty()){
            items.addAll(buildItems(sent, null, false, true, false, ListItem.BoxFolder.OUTBOX));
        }

        Context context = view.getViewContext();
        if(items.isEmpty()){
            items.addAll(createEmptyItem(null, context.getString(R.string.empty_screen_outbox), false, false, ListItem.BoxFolder.OUTBOX, 0));
        }
        else {
            items.add(createFooter(R.string.outbox_delete_instructions, ListItem.BoxFolder.OUTBOX));
        }

        return items;
    }

    public void sync() {
        // For DRAFTS, refresh turns the indicator off straight away; for the other types it stays
        // on until a syncer callback calls refresh. boxSyncer is null for DRAFTS, so that case
        // must not touch it.
        view.setLoading(true);

        switch (listType){
            case INBOX:
                boxSyncer.setSyncListener(this);
                break;
            case OUTBOX:
                boxSyncer.setBoxListListener(this);
                break;
            case DRAFTS:
                refresh();
                break;
            case HOME:
                boxSyncer.setSyncListener(this);
                break;
        }
    }

    /**
     * The footer carries a string resource id in place of a box and is marked placeholder like the
     * empty items.
     */
    private ListItem createFooter(int text, ListItem.BoxFolder boxFolder){
        ListItem item = new ListItem();
        item.footer = true;
        item.footerRes = text;
        item.placeholder = true;
        item.folder = boxFolder;
        return item;
    }

    /**
     * Title and showTopShadow go only on the first item. Every item but the last gets showDivider, and the
     * last gets showBottomShadow only when requested; a one-item list gets both treatments on
     * that item. Empty input yields an empty list, which callers replace with a placeholder.
     */
    private List<ListItem> buildItems(List<Message2> boxes, String title, boolean showTopShadow, boolean showBottomShadow, boolean showMoreButton, ListItem.BoxFolder folder) {
        List<ListItem> items = new ArrayList<>();

        // With three boxes and showBottomShadow true, row 0 takes the title and top-shadow flag,
        // rows 0 and 1 get dividers, and row 2 gets no divider and a bottom shadow. When
        // showBottomShadow is false, the last row's flag is not assigned at all.
        for (int i = 0; i < boxes.size(); i++) {
            ListItem item = new ListItem();
            item.box = boxes.get(i);
            item.folder = folder;

            if(i == 0){
                item.title = title;
                item.showTopShadow = showTopShadow;
            }

            if(i == boxes.size()-1){
                item.showDivider = false;
                if(showBottomShadow)
                    item.showBottomShadow = true;
            }
            else{
                item.showDivider = true;
                item.showBottomShadow = false;
            }
            // Unlike the title, showMoreButton is applied to every row.
            item.showMoreButton = showMoreButton;

            items.add(item);
        }

        return items;
    }

    /**
     * Reminders come before drafts. An empty group becomes a placeholder that keeps its section
     * header, and only the drafts group carries a top shadow.
     */
    private List<ListItem> buildDraftSection(List<Message2> drafts, List<Message2> reminders, Context context) {
        List<ListItem> section = new ArrayList<>();

        List<ListItem> reminderItems = buildItems(reminders, context.getString(R.string.drafts_reminders_header), false, false, false, ListItem.BoxFolder.REMINDERS);

        if(reminderItems.isEmpty()){
            reminderItems = createEmptyItem(context.getString(R.string.drafts_reminders_header),
                    context.getString(R.string.empty_screen_reminders), false, false, ListItem.BoxFolder.REMINDERS, 0 );
        }

        List<ListItem> draftItems = buildItems(drafts, context.getString(R.string.drafts_drafts_header), true, true, false, ListItem.BoxFolder.DRAFTS);

        if(draftItems.isEmpty()){
            draftItems = createEmptyItem(context.getString(R.string.drafts_drafts_header),
                    context.getString(R.string.empty_screen_drafts), true, false, ListItem.BoxFolder.DRAFTS, 0);
        }

        section.addAll(reminderItems);
        section.addAll(draftItems);
        return section;
    }

    /**
     * Returns a one-item list whose item is marked placeholder, so the home list counts it as no
     * box. showMoreButton takes the flag only when count is above zero; otherwise it keeps the
     * ListItem default.
     */
    private List<ListItem> createEmptyItem(String title, String message, boolean showTopShadow, boolean showMoreButton, ListItem.BoxFolder folder, int count) {
        List<ListItem> items = new ArrayList<>();

        ListItem item = new ListItem();
        item.placeholder = true;
        item.title = title;
        item.description = message;
        item.showTopShadow = showTopShadow;
        // For example, the home drafts placeholder with draftCount 2 shows the button, while every
        // call that passes 0 leaves it at the default.
        if(count > 0)
            item.showMoreButton = showMoreButton;
        item.folder = folder;

        items.add(item);
        return items;
    }

    /**
     * The indicator is cleared before the context check, so it goes off even when the reload is
     * skipped. The loaders need the context for their strings, so they are not reached when it is
     * null.
     */
    protected void refresh() {
        view.setLoading(false);
        if(view.getViewContext() == null){
            return;
        }

        reload();
    }

    @Override
    public void onBoxesLoaded() {
        // Success and failure are handled alike: the list is rebuilt from whatever the loaders
        // return.
        this.refresh();
    }

    @Override
    public void onBoxesLoadFailed() {
        this.refresh();
    }

    @Override
    public void onSyncSucceeded() {
        refresh();
    }

    @Override
    public void onSyncFailed() {
        refresh();
    }

    /**
     * Bus events arrive only between register in onStart and unregister in onStop, so no refresh
     * comes from them while the presenter is stopped.
     */
    @com.squareup.otto.Subscribe public void onBoxUploadComplete(BoxSentEvent event){
        refresh();
    }

    /**
     * Runs on BoxDeletedEvent and rebuilds the current list the same way as the other events.
     */
    @com.squareup.otto.Subscribe public void onBoxReceived(BoxDeletedEvent event){
        refresh();

    }

    @com.squareup.otto.Subscribe public void onBoxUploadFailed(BoxUnsentEvent event){
        refresh();
    }
}
