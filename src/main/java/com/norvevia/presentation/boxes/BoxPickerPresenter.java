package com.norvevia.presentation.boxes;

import android.os.Bundle;

import com.norvevia.R;
import com.norvevia.boxes.BoxContentInteractor;
import com.norvevia.boxes.BoxLoader;
import com.norvevia.boxes.SelectedBoxStore;
import com.norvevia.data.model.Theme;
import com.norvevia.error.WrappedException;
import com.norvevia.presentation.ui.views.ItemsView;
import com.norvevia.util.ClientHolder;

import java.util.ArrayList;
import java.util.List;

public class BoxPickerPresenter extends BaseBoxPresenter {

    private final BoxContentInteractor selectionStore;
    private final BoxLoader loader;

    private ItemsView itemsView;
    private Theme selectedBox;

    private int selectedIndex = -1;

    private List<Theme> boxes = new ArrayList<>();
    private SelectedBoxStore boxRepository;


    public BoxPickerPresenter(ItemsView view, SelectedBoxStore contentFilterRepository, BoxLoader boxLoader, BoxContentInteractor selectionStore) {
        super(view, boxLoader);

        this.itemsView = view;
        this.boxRepository = contentFilterRepository;
        this.loader = boxLoader;
        this.selectionStore = selectionStore;
    }

    @Override
    public void onResume(){

    }

    /**
     * Does not call super.onStart, so base styling is skipped. The a(this) here is matched by
     * b(this) through super.onStop.
     */
    @Override
    public void onStart() {
        ClientHolder.getClient().register(this);

        // -1 means no index was restored from saved state, so the view's current page is used.
        if(selectedIndex == -1)
            selectedIndex = itemsView.getBoxId();

        box = loader.getBox(selectedIndex);


        if(box != null){
            selectedBox = box.thread;
        }

        boxes = boxRepository.getThemes();

        // With no selected theme the first entry is shown; a theme not found in boxes gives -1.
        int sendIndex = selectedBox != null ? indexOf(boxes, selectedBox) : 0;
        itemsView.showThemes(boxes, sendIndex);

        itemsView.setToolbarColor(R.color.balikbayan_primary_color);
        itemsView.setNavigationBarColor(R.color.balikbayan_secondary_color);
        itemsView.setStatusBarColor(R.color.balikbayan_secondary_color);
    }

    @Override
    public void onSaveInstanceState(Bundle outBundle) {
        // onRestoreInstanceState falls back to -1 when this key is missing.
        outBundle.putInt("key_box_id", selectedIndex);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        selectedIndex = savedInstanceState.getInt("key_box_id", -1);
    }

    @com.squareup.otto.Subscribe
    public void onSQLError(WrappedException ex){
        itemsView.showThemes(new ArrayList<Theme>(), -1);
        itemsView.showMessageDialog(R.string.error_title_generic, R.string.error_text_generic);
    }

    /**
     * position must be a valid index into the list loaded in onStart. The chosen theme is written
     * onto box, when one is loaded, and saved under selectedIndex.
     */
    public void selectBox(int position) {

        if(box==null){
            selectedIndex = boxRepository.createBox();
            box = loader.getBox(selectedIndex);
        }

        selectedBox=boxes.get(position);
        if(box!=null)
            box.thread=selectedBox;

        boxRepository.setTheme(selectedIndex, boxes.get(position));
        itemsView.showThemes(boxes, position);

    }

    private int indexOf(List<Theme> items, Theme selected) {
        for(int i=0;i<items.size();i++){
            // Matches by id, not by object identity.
            if(items.get(i).id==selected.id){
                return i;
            }
        }

        return -1;
    }

    /**
     * When no theme is chosen, the first entry is saved as the default before advancing, so boxes
     * must be non-empty then.
     */
    public void confirmSelection(SendPresenter sendPresenter) {

        if(box==null){
            selectedIndex = boxRepository.createBox();
            boxRepository.setTheme(selectedIndex, boxes.get(0));
        } else if(selectedBox ==null){
            box.thread=boxes.get(0);
            boxRepository.setTheme(selectedIndex, boxes.get(0));
        }

        if(sendPresenter!=null)
            sendPresenter.advanceTo(selectedIndex);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only a loaded box that still has no thread triggers loading by its priority.
        if(box !=null && box.thread ==null){
            selectionStore.deleteBox(box.priority);
        }
    }
}
