/*
 * Maps a question type code to the fragment subclass that renders it, and holds one show-answer
 * flag that ExamDetailTypeBase.newInstance copies into each fragment's arguments. All fragments
 * built from one factory therefore share the same review or answering mode.
 */
package com.pelmevik.bosch.exam.base;

import com.pelmevik.bosch.exam.fragment.ExamDetailAskFragment;
import com.pelmevik.bosch.exam.fragment.ExamDetailClozeFragment;
import com.pelmevik.bosch.exam.fragment.ExamDetailFillFragment;
import com.pelmevik.bosch.exam.fragment.ExamDetailMultipleFragment;
import com.pelmevik.bosch.exam.fragment.ExamDetailSingleFragment;

public class ExamDetailFactory {
    //试题类型：1:问答题 2:单选题 3:多选题 4:判断题 5:填空题 6:完型填空
    public static final int EXAM_TYPE_ASK = 1;
    public static final int EXAM_TYPE_SINGLE = 2;
    public static final int EXAM_TYPE_MULTIPLE = 3;
    public static final int EXAM_TYPE_JUDE = 4;
    public static final int EXAM_TYPE_FILL = 5;
    public static final int EXAM_TYPE_CLOZE = 6;
    /**
     * Fixed at construction and read through getShowAnswer each time a fragment's arguments are
     * built.
     */
    private boolean mShowAnswer;

    public ExamDetailFactory(boolean showAnswer) {
        mShowAnswer = showAnswer;
    }

    public boolean getShowAnswer() {
        return mShowAnswer;
    }
    /**
     * Returns a new fragment with no arguments yet; any code outside 1 to 6 leaves the result
     * null.
     */
    public ExamDetailTypeBase createExamFragment(int type) {
        ExamDetailTypeBase examFragment = null;
        switch (type) {
            case EXAM_TYPE_ASK:
                examFragment = new ExamDetailAskFragment();
                break;
            case EXAM_TYPE_SINGLE:
                examFragment = new ExamDetailSingleFragment();
                break;
            case EXAM_TYPE_MULTIPLE:
                examFragment = new ExamDetailMultipleFragment();
                break;
            // True/false questions reuse the single-choice fragment; ExamUtil.ExamPaperChange
            // gives them exactly two options.
            case EXAM_TYPE_JUDE:
                examFragment = new ExamDetailSingleFragment();
                break;
            case EXAM_TYPE_FILL:
                examFragment = new ExamDetailFillFragment();
                break;
            case EXAM_TYPE_CLOZE:
                examFragment = new ExamDetailClozeFragment();
                break;
        }
        return examFragment;
    }
}
