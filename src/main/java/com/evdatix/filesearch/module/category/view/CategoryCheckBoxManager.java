/*
 * Routes checkbox work to up to five ParentCheckBox subjects, one per category keyed 1 to 5. They
 * are held in static fields, so all callers share them. A screen registers its parent box first,
 * then attaches each ChildCheckBox to that parent. Later calls reset, set or query a category's
 * state, and the parent pushes the result to its children. The reset, set and get methods skip a
 * category that has no box yet, while getCategoryState is keyed by icon resource instead of by
 * number.
 */
package com.evdatix.filesearch.module.category.view;

import com.evdatix.filesearch.R;

public class CategoryCheckBoxManager  {

    private static volatile CategoryCheckBoxManager instance;
    // category 1: image, 2: audio, 3: video, 4: text, 5: folder
    private static volatile ParentCheckBox imageBox, audioBox, videoBox, textBox, folderBox;

    public CategoryCheckBoxManager() {
        super();
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the locked second check stops two threads from each creating one. The
     * constructor is public, but since the boxes are static, every instance sees the same five.
     */
    public static CategoryCheckBoxManager getInstance() {
        if (instance == null) {
            synchronized (CategoryCheckBoxManager.class) {
                if (instance == null) {
                    instance = new CategoryCheckBoxManager();
                }
            }
        }
        return instance;
    }

    public void registerParent(int category, ParentCheckBox parent) {
        switch (category) {
            case 1:
                // The latest parent registered for a category replaces the earlier one, so a
                // reopened screen's box is the one its children attach to.
                imageBox = parent;
                break;
            case 2:
                audioBox = parent;
                break;
            case 3:
                videoBox = parent;
                break;
            case 4:
                textBox = parent;
                break;
            case 5:
                folderBox = parent;
                break;
            default:
                break;
        }
    }

    /**
     * registerParent must have run for the category first, because the field is dereferenced
     * without a null check. Children accumulate on the parent, one observer per call, and keys
     * outside 1 to 5 are ignored.
     */
    public void addChild(int category, ChildCheckBox child) {
        switch (category) {
            case 1:
                imageBox.addObserver(child);
                break;
            case 2:
                audioBox.addObserver(child);
                break;
            case 3:
                videoBox.addObserver(child);
                break;
            case 4:
                textBox.addObserver(child);
                break;
            case 5:
                folderBox.addObserver(child);
                break;
            default:
                break;
        }
    }

    /**
     * Only moves the parent's stored state back to STATE_CHECK_ALL; nothing is redrawn or sent to
     * children until the next updateState.
     */
    public void resetCategory(int category) {
        switch (category) {
            case 1:
                if (imageBox != null) {
                    imageBox.reset();
                }
                break;
            case 2:
                if (audioBox != null) {
                    audioBox.reset();
                }
                break;
            case 3:
                if (videoBox != null) {
                    videoBox.reset();
                }
                break;
            case 4:
                if (textBox != null) {
                    textBox.reset();
                }
                break;
            case 5:
                if (folderBox != null) {
                    folderBox.reset();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The state applies at once because ParentCheckBox.setState calls updateState; for example,
     * state 1 unchecks every child of that category.
     */
    public void setCategoryState(int category, int state) {
        switch (category) {
            case 1:
                if (imageBox != null) {
                    imageBox.setState(state);
                }
                break;
            case 2:
                if (audioBox != null) {
                    audioBox.setState(state);
                }
                break;
            case 3:
                if (videoBox != null) {
                    videoBox.setState(state);
                }
                break;
            case 4:
                if (textBox != null) {
                    textBox.setState(state);
                }
                break;
            case 5:
                if (folderBox != null) {
                    folderBox.setState(state);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Select-all maps to STATE_CHECK_ALL (0) and anything else to STATE_UNCHECK_ALL (1), applied
     * to each registered box in turn.
     */
    public void setAllStates(boolean isSelectAll) {
        if (imageBox != null) {
            imageBox.setState(isSelectAll ? 0 : 1);
        }
        if (textBox != null) {
            textBox.setState(isSelectAll ? 0 : 1);
        }
        if (videoBox != null) {
            videoBox.setState(isSelectAll ? 0 : 1);
        }
        if (audioBox != null) {
            audioBox.setState(isSelectAll ? 0 : 1);
        }
        if (folderBox != null) {
            folderBox.setState(isSelectAll ? 0 : 1);
        }
    }

    // looks up the state by the category's icon resource
    public int getCategoryState(int category) {
        // -1 is returned when the id matches none of the five icons or that category has no box
        // yet; these keys differ from the 1 to 5 used by the other methods.
        int state = -1;
        switch (category) {
            case R.drawable.bin_folder:
                if (folderBox != null) {
                    state = folderBox.getState();
                }
                break;
            case R.drawable.icon_audio:
                if (audioBox != null) {
                    state = audioBox.getState();
                }
                break;
            case R.drawable.icon_image:
                if (imageBox != null) {
                    state = imageBox.getState();
                }
                break;
            case R.drawable.icon_text:
                if (textBox != null) {
                    state = textBox.getState();
                }
                break;
            case R.drawable.icon_video:
                if (videoBox != null) {
                    state = videoBox.getState();
                }
                break;
            default:
                break;
        }
        return state;
    }
}
