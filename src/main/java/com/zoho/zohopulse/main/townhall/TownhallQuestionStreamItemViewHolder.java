/*
 * Holds the views of one townhall question row in a stream list, each looked up once from the row
 * layout in the constructor, on top of the views from TownhallStreamItemParentViewHolder. The
 * comment count view starts hidden for every row, and the best-answer icon gets its tinted
 * drawable here, so binding code only fills in and toggles these views.
 */
package com.zoho.zohopulse.main.townhall;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.viewutils.CustomTextView;

public class TownhallQuestionStreamItemViewHolder extends TownhallStreamItemParentViewHolder {
    public Group panelListGroup;
    public CustomTextView questionNumber;
    public CustomTextView questionTitle;
    public CustomTextView listCommentCount;
    public CustomTextView townhallTitle;
    public CustomTextView seeMoreText;
    public CustomTextView panelistTag;
    public CustomTextView ansCount;
    public ImageView bestAnsIcon;
    public ImageView bookmarkIcon;
    public View streamBottomLine;

    public TownhallQuestionStreamItemViewHolder(@NonNull View itemView) {
        super(itemView);
        if (itemView != null) {
            townhallTitle = itemView.findViewById(R.id.townhall_title);
            seeMoreText = itemView.findViewById(R.id.see_more_text);
            listCommentCount = itemView.findViewById(R.id.comment_count_list);
            // Hidden from the start, so a row shows a comment count only if binding code makes it
            // visible.
            listCommentCount.setVisibility(View.GONE);
            questionNumber = itemView.findViewById(R.id.question_number);
            panelListGroup = itemView.findViewById(R.id.panelist_group);
            questionTitle = itemView.findViewById(R.id.townhall_titleview);
            panelistTag = itemView.findViewById(R.id.panelist_tag);
            ansCount = itemView.findViewById(R.id.ans_count);
            bookmarkIcon = itemView.findViewById(R.id.bookmark_icon);
            streamBottomLine = itemView.findViewById(R.id.ques_stream_bottom_line);
            bestAnsIcon = itemView.findViewById(R.id.best_ans_icon);
            // The icon is the ic_tasks drawable tinted with the accent color, which needs the
            // row's context to resolve both resources.
            if(itemView.getContext()!=null){
                bestAnsIcon.setImageDrawable(CommonUtils.getTintedDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_tasks),CommonUtils.getHtmlColorCodeFromColor(itemView.getContext(), R.color.colorAccent)));
            }

        }
    }
}
