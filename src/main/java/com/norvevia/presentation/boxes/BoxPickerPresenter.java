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

    private final BoxContentInteractor boxContentInteractor;
    private final BoxLoader loader;

    private ItemsView itemsView;
    private Theme selectedTheme;

    private int boxId = -1;

    private List<Theme> themes = new ArrayList<>();
    private SelectedBoxStore selectedBoxStore;


    public BoxPickerPresenter(ItemsView view, SelectedBoxStore selectedBoxStore, BoxLoader boxLoader, BoxContentInteractor boxContentInteractor) {
        super(view, boxLoader);

        this.itemsView = view;
        this.selectedBoxStore = selectedBoxStore;
        this.loader = boxLoader;
        this.boxContentInteractor = boxContentInteractor;
    }

    @Override
    public void onResume(){

    }

    /**
     * Does not call super.onStart, so base styling is skipped. The register(this) here is matched by
     * unregister(this) through super.onStop.
     */
    @Override
    public void onStart() {
        ClientHolder.getBus().register(this);

        // -1 means no box id was restored from saved state, so the view's box id is used.
        if(boxId == -1)
            boxId = itemsView.getBoxId();

        box = loader.getBox(boxId);


        if(box != null){
            selectedTheme = box.theme;
        }

        themes = selectedBoxStore.getThemes();

        // With no selected theme the first entry is shown; a theme not found in themes gives -1.
        int themeIndex = selectedTheme != null ? indexOf(themes, selectedTheme) : 0;
        itemsView.showThemes(themes, themeIndex);

        itemsView.setToolbarColor(R.color.balikbayan_primary_color);
        itemsView.setNavigationBarColor(R.color.balikbayan_secondary_color);
        itemsView.setStatusBarColor(R.color.balikbayan_secondary_color);
    }

    @Override
    public void onSaveInstanceState(Bundle outBundle) {
        // onRestoreInstanceState falls back to -1 when this key is missing.
        outBundle.putInt("key_box_id", boxId);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        boxId = savedInstanceState.getInt("key_box_id", -1);
    }

    @com.squareup.otto.Subscribe
    public void onSQLError(WrappedException ex){
        itemsView.showThemes(new ArrayList<Theme>(), -1);
        itemsView.showMessageDialog(R.string.error_title_generic, R.string.error_text_generic);
    }

    /**
     * position must be a valid index into the list loaded in onStart. The chosen theme is written
     * onto box, when one is loaded, and saved under boxId.
     */
    public void selectTheme(int position) {

        if(box==null){
            boxId = selectedBoxStore.createBox();
            box = loader.getBox(boxId);
        }

        selectedTheme=themes.get(position);
        if(box!=null)
            box.theme=selectedTheme;

        selectedBoxStore.setTheme(boxId, themes.get(position));
        itemsView.showThemes(themes, position);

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
     * When no theme is chosen, the first entry is saved as the default before advancing, so themes
     * must be non-empty then.
     */
    public void confirmSelection(SendPresenter sendPresenter) {

        if(box==null){
            boxId = selectedBoxStore.createBox();
            selectedBoxStore.setTheme(boxId, themes.get(0));
        } else if(selectedTheme ==null){
            box.theme=themes.get(0);
            selectedBoxStore.setTheme(boxId, themes.get(0));
        }

        if(sendPresenter!=null)
            sendPresenter.advanceTo(boxId);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only a loaded box that still has no theme is deleted, by its id.
        if(box !=null && box.theme ==null){
            boxContentInteractor.deleteBox(box.id);
        }
    }
}
