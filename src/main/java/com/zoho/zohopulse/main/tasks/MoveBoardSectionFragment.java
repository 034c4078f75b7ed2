/*
 * Hosts a pager that cannot be swiped, with either two list pages (pick a board, then a section)
 * or a single section page when no boards are passed in. onCreate reads arrays and current ids
 * from the arguments, and initAllViews builds the pager adapter, which hands those values to each
 * CommonBoardSectionFragment it creates. Picks from either page go to
 * ConnectSingleTaskActivity.setBoardAndSection, and the host activity moves between pages with
 * changePagerItem. Later section data and the progress state reach the section page through
 * setSectionsArray and setProgressVisible, but only after the adapter has created that page. Page
 * indexes are mirrored for right-to-left languages through toPage.
 */
package com.zoho.zohopulse.main.tasks;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.main.model.tasks.CommonBoardSectionFragment;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.viewutils.ViewPagerFixed;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;

public class MoveBoardSectionFragment extends Fragment {
    LinearLayout backBtn;
    CustomTextView toolbarTitle;
    ViewPagerFixed viewPager;
    BoardSectionPagerAdapter boardSectionPagerAdapter;
    JSONArray boardsArray = new JSONArray();
    JSONArray sectionsArray = new JSONArray();
    String boardId;
    String sectionId;
    Boolean canChangeBoard;
    /**
     * Both page references are assigned only inside the adapter's getItem, so they stay null until
     * the pager creates that page.
     */
    CommonBoardSectionFragment sectionFragment;
    CommonBoardSectionFragment boardFragment;

    public MoveBoardSectionFragment() {
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    /**
     * Does nothing if the section page has not been created yet.
     */
    public void setProgressVisible() {
        if (sectionFragment != null) sectionFragment.setProgressLayout();
    }

    /**
     * The stored field never becomes null, so a section page created later gets an empty array,
     * while an existing page is given null directly.
     */
    public void setSectionsArray(JSONArray sectionsArray) {
        if (sectionsArray != null) {
            this.sectionsArray = sectionsArray;
            if (sectionFragment != null) sectionFragment.setListValues(sectionsArray);
        } else {
            this.sectionsArray = new JSONArray();
            if (sectionFragment != null) sectionFragment.setListValues(null);
        }
    }


    @Override
    public void onCreate(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (getArguments() != null) {
                // Each key is applied only when present and non-empty, so a missing key keeps the
                // field's initial value or whatever a setter stored. Malformed JSON throws a
                // JSONException, which skips every key read after it.
                if (getArguments().containsKey("boardsArray") && !StringUtils.isEmpty(getArguments().getString("boardsArray"))) {
                    boardsArray = new JSONArray(getArguments().getString("boardsArray"));
                }
                if (getArguments().containsKey("sectionsArray") && !StringUtils.isEmpty(getArguments().getString("sectionsArray"))) {
                    sectionsArray = new JSONArray(getArguments().getString("sectionsArray"));
                }
                if (getArguments().containsKey("boardId") && !StringUtils.isEmpty(getArguments().getString("boardId"))) {
                    boardId = getArguments().getString("boardId");
                }
                if (getArguments().containsKey("sectionId") && !StringUtils.isEmpty(getArguments().getString("sectionId"))) {
                    sectionId = getArguments().getString("sectionId");
                }
                if (getArguments().containsKey("shouldNotChangeBoard")) {
                    canChangeBoard = getArguments().getBoolean("shouldNotChangeBoard", true);
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.move_board_section_fragment, container, false);
        try {
            initAllViews(view);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return view;
    }

    /**
     * pos is a logical page index (0 is the first page in reading order) and is converted to the
     * pager's own index.
     */
    public void changePagerItem(int pos) {
        viewPager.setCurrentItem(toPage(pos));
    }

    /**
     * Mirrors the index in right-to-left mode. Applying it twice gives back the input: with 2
     * pages, logical 0 maps to 1 and 1 maps back to 0. Before the adapter exists, the index is
     * returned unchanged.
     */
    private int toPage(int pos) {
        if (CommonUtils.isRTLLanguage() && boardSectionPagerAdapter != null) {
            return boardSectionPagerAdapter.getCount() - pos - 1;
        }
        return pos;
    }

    void initAllViews(View view) {
        try {
            backBtn = (LinearLayout) view.findViewById(R.id.back_btn);
            toolbarTitle = (CustomTextView) view.findViewById(R.id.toolbar_title);
            viewPager = (ViewPagerFixed) view.findViewById(R.id.board_section_viewpager);
            backBtn.setOnClickListener(view1 -> {
                // Back on the first logical page closes the screen through the activity. On the
                // second page it goes back to logical page 0: toPage(1) - 1 = 0, which is then
                // turned back into a pager index.
                if (toPage(viewPager.getCurrentItem()) == 0) {
                    if (getContext() instanceof ConnectSingleTaskActivity) {
                        ((ConnectSingleTaskActivity) getContext()).onBackPressed();
                    }
                } else if (toPage(viewPager.getCurrentItem()) == 1) {
                    viewPager.setCurrentItem(toPage(toPage(viewPager.getCurrentItem()) - 1));
                }
            });

            // With swiping off, pages change only through changePagerItem or the back button.
            viewPager.setPagingEnabled(false);
            if (boardsArray != null && boardsArray.length() > 0) {
                toolbarTitle.setText(getString(R.string.select_board));
            } else {
                toolbarTitle.setText(getString(R.string.select_section));
            }

            // The adapter is kept across view recreation, so its page count is fixed by
            // boardsArray at the time it is first built.
            if (boardSectionPagerAdapter == null) {
                // The page count: 2 pages when boards exist, otherwise 1. The adapter stores it
                // as numOfTabs.
                boardSectionPagerAdapter = new BoardSectionPagerAdapter(getChildFragmentManager(), boardsArray.length() > 0 ? 2 : 1);
            }
            // The first page shown is logical page 0, which is the board list when boards exist
            // and the section list otherwise.
            if (viewPager.getAdapter() == null) {
                viewPager.setAdapter(boardSectionPagerAdapter);
                viewPager.setCurrentItem(toPage(0));
            }
            // The listener is added on every call and keeps the toolbar title matched to the
            // logical page.
            viewPager.addOnPageChangeListener(boardSectionListChangeLis);

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    ViewPager.OnPageChangeListener boardSectionListChangeLis = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Converts the pager index to the logical page so the title checks below are the same
            // in both text directions.
            position = toPage(position);
            if (boardsArray != null && boardsArray.length() > 0) {
                if (position == 0) {
                    toolbarTitle.setText(getResources().getString(R.string.select_board));

                } else if (position == 1) {
                    toolbarTitle.setText(getResources().getString(R.string.select_section));
                }
            } else {
                // With no boards there is only one page, so only logical page 0 needs a title.
                if (position == 0) {
                    toolbarTitle.setText(getResources().getString(R.string.select_section));
                }
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Builds the list pages on demand. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible
     * page reach the resumed state, while the others stop at started.
     */
    class BoardSectionPagerAdapter extends FragmentStatePagerAdapter {
        int numOfTabs;

        public BoardSectionPagerAdapter(@NonNull @NotNull FragmentManager fm, int behavior) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            // The second constructor argument is kept as the page count, and the behavior passed
            // to the superclass is always the fixed constant.
            this.numOfTabs = behavior;
        }

        @NonNull
        @NotNull
        @Override
        public Fragment getItem(int i) {
            try {
                // Pages are laid out in reverse order for right-to-left languages
                if (CommonUtils.isRTLLanguage()) {
                    i = getCount() - i - 1;
                }
                // Logical page 0 is the board list when there are two pages and the section list
                // when there is one.
                if (i == 0) {
                    if (numOfTabs > 1) {
                        // Selections are forwarded only when the hosting context is
                        // ConnectSingleTaskActivity; in any other host they are dropped.
                        boardFragment = new CommonBoardSectionFragment((isBoard, selectedObj) -> {
                            if (getContext() instanceof ConnectSingleTaskActivity) {
                                ((ConnectSingleTaskActivity) getContext()).setBoardAndSection(isBoard, selectedObj);
                            }
                        });
                        boardFragment.setIsBoard(true);
                        // The current id lets the page mark the option that is already chosen.
                        boardFragment.setCurrentOptionId(boardId);
                        boardFragment.setListValues(boardsArray);
                        return boardFragment;
                    } else {
                        sectionFragment = new CommonBoardSectionFragment((isBoard, selectedObj) -> {
                            if (getContext() instanceof ConnectSingleTaskActivity) {
                                ((ConnectSingleTaskActivity) getContext()).setBoardAndSection(isBoard, selectedObj);
                            }
                        });
                        sectionFragment.setIsBoard(false);
                        sectionFragment.setCurrentOptionId(sectionId);
                        sectionFragment.setListValues(sectionsArray);
                        return sectionFragment;
                    }
                } else if (i == 1) {
                    sectionFragment = new CommonBoardSectionFragment((isBoard, selectedObj) -> {
                        if (getContext() instanceof ConnectSingleTaskActivity) {
                            ((ConnectSingleTaskActivity) getContext()).setBoardAndSection(isBoard, selectedObj);
                        }
                    });
                    sectionFragment.setIsBoard(false);
                    sectionFragment.setListValues(sectionsArray);
                    sectionFragment.setCurrentOptionId(sectionId);
                    return sectionFragment;
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
            // Reached when building a page throws or the index is outside both known pages.
            return null;
        }

        @Override
        public int getCount() {
            return numOfTabs;
        }
    }

}
