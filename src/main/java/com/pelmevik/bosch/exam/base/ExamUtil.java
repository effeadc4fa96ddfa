/*
 * Turns question data from two sources into ExamDetailModel lists for the exam pages: decodeExam
 * reads a JSON array, and ExamPaperChange converts ExamPaper beans, building default options for
 * questions that come without them. getRightString chooses between a markup field and a plain text
 * field, and setHtmlText renders HTML with inline base64 images into a TextView. Both converters
 * append to the caller's list instead of replacing it.
 */
package com.pelmevik.bosch.exam.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;
import android.widget.TextView;

import com.pelmevik.bosch.exam.bean.ExamDetailAnswerModel;
import com.pelmevik.bosch.exam.bean.ExamDetailModel;
import com.pelmevik.bosch.exam.bean.ExamPaper;
import com.pelmevik.bosch.exam.bean.QuestionAnswer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamUtil {
    /**
     * Each element must have every key read here; a missing key or wrong type throws JSONException
     * and stops the loop, leaving the questions already decoded in the list.
     */
    public static void decodeExam(List<ExamDetailModel> models, JSONArray jsonArray) throws JSONException {
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject detailObject = jsonArray.getJSONObject(i);
            ExamDetailModel detailModel = new ExamDetailModel();
            detailModel.setId(detailObject.getInt("id"));
            // Android's org.json getString returns the text "null" for a JSON null, which
            // getRightString treats as empty, falling back to the plain text field.
            String analysisStr = getRightString(detailObject.getString("analysisContent"), detailObject.getString("analysisText"));
            detailModel.setAnalysis(analysisStr);
            // Media URLs are stored as given, so an absent one may be "null"; ExamDetailTypeBase
            // ignores any of four characters or fewer.
            detailModel.setAudioUrl(detailObject.getString("audioUrl"));
            detailModel.setPicUrl(detailObject.getString("picUrls"));
            detailModel.setVideoUrl(detailObject.getString("videoUrl"));
            String textStr = getRightString(detailObject.getString("content"), detailObject.getString("text"));
            detailModel.setText(textStr);
            detailModel.setType(detailObject.getInt("questionType"));
            detailModel.setTypeStr(detailObject.getString("questionTypeStr"));
            detailModel.setOrderIndex(detailObject.getInt("orderIndex"));
            JSONArray answerArray = detailObject.getJSONArray("answers");
            List<ExamDetailAnswerModel> answerModels = new ArrayList<>();
            for (int j = 0; j < answerArray.length(); j++) {
                JSONObject answerObject = answerArray.getJSONObject(j);
                ExamDetailAnswerModel answerModel = new ExamDetailAnswerModel();
                answerModel.setId(answerObject.getInt("id"));
                String answerText = getRightString(answerObject.getString("content"), answerObject.getString("text"));
                answerModel.setText(answerText);
                // Any non-zero isRight value marks the option correct, so 2 counts as right as
                // well as 1.
                answerModel.setIsRight(answerObject.getInt("isRight") != 0);
                answerModel.setBlankIndex(answerObject.getInt("blankIndex"));
                answerModel.setOrderIndex(answerObject.getInt("orderIndex"));
                answerModels.add(answerModel);
            }
            detailModel.setAnswers(answerModels);
            models.add(detailModel);
        }
    }

    /**
     * Does nothing when the list is null or empty; otherwise appends one model per paper, in paper
     * order.
     */
    public static void ExamPaperChange(List<ExamDetailModel> models, List<ExamPaper> examPapers) {
        if (examPapers != null && examPapers.size() != 0) {
            for (ExamPaper paper : examPapers) {
                ExamDetailModel detailModel = new ExamDetailModel();
                detailModel.setId(paper.getQuestionId());
                detailModel.setAnalysis(paper.getQuestionAnalysis());
                detailModel.setText(paper.getQuestionContent());
                detailModel.setType(paper.getqType());
                detailModel.setTypeStr(paper.getqTypeShow());
                detailModel.setOrderIndex(paper.getQuestionOrder());
                detailModel.setScore(paper.getScore());
                detailModel.setMyScore(paper.getMyScore());
                detailModel.setUserAnswerContent(paper.getUserAnswer());
                detailModel.setPicUrl(paper.getPicUrls());
                detailModel.setAudioUrl(paper.getAudioUrl());
                detailModel.setVideoUrl(paper.getVideoUrl());
                List<QuestionAnswer> answers = paper.getQuestionAnswer();
                List<ExamDetailAnswerModel> answerModels = new ArrayList<>();
                // Papers with their own options use them directly; otherwise default options are
                // built by type code, and any type other than 5, 4 or 1 ends with an empty answer
                // list.
                if (answers != null && answers.size() > 0) {
                    for (QuestionAnswer answer : answers) {
                        ExamDetailAnswerModel answerModel = new ExamDetailAnswerModel();
                        answerModel.setId(answer.getOptionId());
                        answerModel.setText(answer.getAnswerContent());
                        answerModel.setIsRight(answer.getAnswerFlag() != 0);
                        answerModel.setOrderIndex(answer.getOrder());
                        answerModels.add(answerModel);
                    }
                } else {
                    //然后是填空
                    if (paper.getqType() == 5) {
                        // Fill-in questions get one answer per correct text with blank indexes
                        // counted from 1; without correct texts, getFillBlankCount empty blanks
                        // are made, so a count of 3 gives blanks 1, 2 and 3 with empty text.
                        if (paper.getTrueAnswers() != null && paper.getTrueAnswers().size() > 0) {
                            for (int i = 0; i < paper.getTrueAnswers().size(); i++) {
                                String trueAnswer = paper.getTrueAnswers().get(i);
                                ExamDetailAnswerModel answerModel = new ExamDetailAnswerModel();
                                answerModel.setText(trueAnswer);
                                answerModel.setBlankIndex(i + 1);
                                answerModels.add(answerModel);
                            }
                        } else {
                            for (int i = 0; i < paper.getFillBlankCount(); i++) {
                                ExamDetailAnswerModel answerModel = new ExamDetailAnswerModel();
                                answerModel.setText("");
                                answerModel.setBlankIndex(i + 1);
                                answerModels.add(answerModel);
                            }
                        }
                    } else if (paper.getqType() == 4) {
                        // True/false questions get two options, 正确 with order 1 and 错误 with order
                        // 2; only the first correct text decides which one is right.
                        if (paper.getTrueAnswers() != null && paper.getTrueAnswers().size() > 0) {//有正确答案的情况
                            ExamDetailAnswerModel answerModelY = new ExamDetailAnswerModel();
                            answerModelY.setText("正确");
                            answerModelY.setOrderIndex(1);
                            // A first correct text of "1" marks 正确 right, "0" marks 错误 right, and
                            // any other value leaves both not right.
                            answerModelY.setIsRight("1".equals(paper.getTrueAnswers().get(0)));
                            answerModels.add(answerModelY);
                            ExamDetailAnswerModel answerModelN = new ExamDetailAnswerModel();
                            answerModelN.setText("错误");
                            answerModelN.setIsRight("0".equals(paper.getTrueAnswers().get(0)));
                            answerModelN.setOrderIndex(2);
                            answerModels.add(answerModelN);
                        } else {
                            ExamDetailAnswerModel answerModelY = new ExamDetailAnswerModel();
                            answerModelY.setText("正确");
                            answerModelY.setOrderIndex(1);
                            answerModels.add(answerModelY);
                            ExamDetailAnswerModel answerModelN = new ExamDetailAnswerModel();
                            answerModelN.setText("错误");
                            answerModelN.setOrderIndex(2);
                            answerModels.add(answerModelN);
                        }
                    } else if (paper.getqType() == 1) {
                        // Subjective questions get a single placeholder option, marked right,
                        // whose text says there is no correct answer.
                        ExamDetailAnswerModel answerModel = new ExamDetailAnswerModel();
                        answerModel.setText("主观题没有正确答案");
                        answerModel.setOrderIndex(1);
                        answerModel.setIsRight(true);
                        answerModels.add(answerModel);
                    }
                }
                detailModel.setAnswers(answerModels);
                models.add(detailModel);
            }
        }
    }

    /**
     * Falls back to textStr when the content is empty or the literal "null". Strips one wrapping
     * paragraph tag by dropping the last 4 characters, only when the string ends with "</p>";
     * for example "<p>abc</p>" becomes "abc".
     */
    private static String getRightString(String contextStr, String textStr) {
        // contextStr must not be null, since its length is read first.
        if (contextStr.length() > 0 && !contextStr.equals("null")) {
            if (contextStr.startsWith("<p>") && contextStr.endsWith("</p>")) {
                contextStr = contextStr.substring(3, contextStr.length() - 4);
            }

            // A second pass handles an opening tag with attributes by cutting everything up to the
            // first '>' and the closing tag, so "<p class=x>abc</p>" becomes "abc"; a plain
            // "<p>abc</p>" is already "abc" after the first pass and no longer starts with "<p".
            if (contextStr.startsWith("<p") && contextStr.endsWith("</p>")) {
                contextStr = contextStr.substring(contextStr.indexOf(">") + 1, contextStr.length() - 4);
            }
        } else {
            contextStr = textStr;
        }
        return contextStr;
    }

    /**
     * 设置带有图片的TextView
     *
     * @param textView
     * @param string
     */
    public static void setHtmlText(TextView textView, String string) {
        // Each img source is read as a data URI: only the text after the first comma is
        // base64-decoded into a bitmap.
        Html.ImageGetter imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable drawable = null;
                try {
                    byte[] bitmapArray;
                    bitmapArray = Base64.decode(source.substring(source.indexOf(",") + 1), Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
                            bitmapArray.length);
                    drawable = new BitmapDrawable(bitmap);
                    // Bounds are twice the bitmap's intrinsic size, so a 40 by 20 image is drawn
                    // 80 by 40.
                    drawable.setBounds(0, 0, 2 * drawable.getIntrinsicWidth(),
                            2 * drawable.getIntrinsicHeight());
                } catch (Exception e) {
                    // Any decoding failure is printed and getDrawable returns null for that image.
                    e.printStackTrace();
                }
                return drawable;
            }
        };
        Spanned spanned = Html.fromHtml(string, imageGetter, null);
        // Parsing, including image decoding, still runs when textView is null; only setText is
        // skipped.
        if (textView != null)
            textView.setText(spanned);

    }

}
