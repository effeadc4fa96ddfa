/*
 * Connects the index and contact screens to the model: each load or submit call asks the model for
 * data and turns its callback into view updates. Most of them bracket the request with showLoading
 * and hideLoading so the indicator is cleared on both success and failure. Only one view is set,
 * depending on the constructor. loadLatestNotes, loadMenus and loadPics need the IndexView
 * constructor, while the reply-list, submit and upload methods need the ContactView one, since
 * calling the other group reaches a null view. loadMenus builds its data locally instead of asking
 * the model.
 */
package com.pelmevik.bosch.index.presenter;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.index.IndexContract;
import com.pelmevik.bosch.index.bean.MainGridModel;
import com.pelmevik.bosch.index.bean.ReplyChat;
import com.pelmevik.bosch.index.bean.ReplyNotice;
import com.pelmevik.bosch.personal.bean.PersonalUserNotes;

import java.util.ArrayList;
import java.util.List;

public class IndexPresenter implements IndexContract.Presenter {

    private IndexContract.IndexModel mModel=null;
    private IndexContract.IndexView mView=null;
    /**
     * Set only by the first constructor; every method below that uses it assumes the presenter was
     * built with a ContactView.
     */
    private IndexContract.ContactView mContactView = null;

    public IndexPresenter(IndexContract.IndexModel model,
                          IndexContract.ContactView view) {
        this.mModel = model;
        this.mContactView = view;
    }

    public IndexPresenter(IndexContract.IndexModel model,
                          IndexContract.IndexView view) {
        mModel = model;
        mView = view;
    }

    @Override
    public void loadLatestNotes(Integer top) {
        mModel.getLatestNotes(top, new IndexContract.loadLatestNotesCallBack() {
            @Override
            public void onLatestNotesLoaded(List<PersonalUserNotes> userNotes, List<ReplyNotice> replyNotices) {
                mView.showIndex(userNotes, replyNotices);
            }

            // Failure is ignored here. The model has already passed any HTTP error to
            // RestClient.doResponseError, and a parse failure leaves the view unchanged.
            @Override
            public void onDataNotAvailable() {

            }
        });
    }

    @Override
    public void loadMenus() {
        // Builds nine grid entries in a fixed order, and that list order is the order passed to
        // showMenus. Each entry pairs a display title and a code string with numbered drawables;
        // for example, the third entry uses home_btn3 as background and home_btn03 as icon.
        List<MainGridModel> menus = new ArrayList<>();

        MainGridModel modelOne = new MainGridModel();
        modelOne.setTitle("必修课");
        modelOne.setBackground(R.drawable.home_btn1);
        modelOne.setIcon(R.drawable.home_btn01);
        modelOne.setCode("home_course_required");
        menus.add(modelOne);

        MainGridModel modelTwo = new MainGridModel();
        modelTwo.setTitle("选修课");
        modelTwo.setBackground(R.drawable.home_btn2);
        modelTwo.setIcon(R.drawable.home_btn02);
        modelTwo.setCode("home_course_elective");
        menus.add(modelTwo);

        MainGridModel modelThree = new MainGridModel();
        modelThree.setTitle("培训报名");
        modelThree.setBackground(R.drawable.home_btn3);
        modelThree.setIcon(R.drawable.home_btn03);
        modelThree.setCode("home_train_register");
        menus.add(modelThree);

        MainGridModel modelFour = new MainGridModel();
        modelFour.setTitle("题库练习");
        modelFour.setBackground(R.drawable.home_btn4);
        modelFour.setIcon(R.drawable.home_btn04);
        modelFour.setCode("home_exercise");
        menus.add(modelFour);

        MainGridModel modelFive = new MainGridModel();
        modelFive.setTitle("分级考试");
        modelFive.setBackground(R.drawable.home_btn5);
        modelFive.setIcon(R.drawable.home_btn05);
        modelFive.setCode("home_test_grade");
        menus.add(modelFive);

        MainGridModel modelSix = new MainGridModel();
        modelSix.setTitle("培训签到");
        modelSix.setBackground(R.drawable.home_btn6);
        modelSix.setIcon(R.drawable.home_btn06);
        modelSix.setCode("home_train_sign");
        menus.add(modelSix);

        MainGridModel modelSev = new MainGridModel();
        modelSev.setTitle("我的错题");
        modelSev.setBackground(R.drawable.home_btn7);
        modelSev.setIcon(R.drawable.home_btn07);
        modelSev.setCode("home_my_mistakes");
        menus.add(modelSev);

        MainGridModel modeleig = new MainGridModel();
        modeleig.setTitle("结业考试");
        modeleig.setBackground(R.drawable.home_btn8);
        modeleig.setIcon(R.drawable.home_btn08);
        modeleig.setCode("home_test_final");
        menus.add(modeleig);

        MainGridModel modelnine = new MainGridModel();
        modelnine.setTitle("问卷调研");
        modelnine.setBackground(R.drawable.home_btn9);
        modelnine.setIcon(R.drawable.home_btn09);
        modelnine.setCode("home_vote");
        menus.add(modelnine);

        // The view gets the whole list in one call; nothing is fetched, so no loading indicator is
        // shown.
        mView.showMenus(menus);
    }

    @Override
    public void loadPics() {
        // The indicator is shown before the request and hidden in both callbacks, so it is cleared
        // whether the pictures arrive or not.
        mView.showLoading();
        mModel.getHomePic(new IndexContract.loadHomePicCallBack() {
            @Override
            public void onHomePicLoaded(List<String> pics) {
                mView.showPics(pics);
                mView.hideLoading();
            }

            @Override
            public void onDataNotAvailable() {
                mView.hideLoading();
            }
        });
    }

    @Override
    public void loadReplyList(Integer lastId, Integer pageSize) {
        // Same bracketing as loadPics, but on the contact view: showContact runs before the
        // indicator is hidden, and failure only hides it.
        mContactView.showLoading();
        mModel.getReplyList(lastId, pageSize, new IndexContract.loadReplyListCallBack() {
            @Override
            public void onReplyListLoaded(List<ReplyChat> replyChats) {
                mContactView.showContact(replyChats);
                mContactView.hideLoading();
            }

            @Override
            public void onDataNotAvailable() {
                mContactView.hideLoading();
            }
        });
    }

    @Override
    public void refreshReplyList(Integer lastId, Integer pageSize) {
        // Unlike loadReplyList, this shows no indicator and hands the result to refreshContact
        // instead of showContact. It calls hideLoading on failure but not on success.
        mModel.getReplyList(lastId, pageSize, new IndexContract.loadReplyListCallBack() {
            @Override
            public void onReplyListLoaded(List<ReplyChat> replyChats) {
                mContactView.refreshContact(replyChats);
            }

            @Override
            public void onDataNotAvailable() {
                mContactView.hideLoading();
            }
        });
    }

    @Override
    public void submitDialog(final String content, final Integer type, final Integer timeLength, final Integer qId) {
        mContactView.showLoading();
        mModel.submitDialog(content, type, timeLength, qId, new IndexContract.submitDialogCallBack() {
            @Override
            public void onDialogSubmitted(boolean result, String msg, Integer qId, Integer type, String time) {
                // content and timeLength come from this method's arguments, while qId and type
                // come from the callback, where qId is the id taken from the server reply.
                mContactView.afterSubmit(result, msg, qId, content, timeLength, type, time);
                mContactView.hideLoading();
            }

            @Override
            public void onDataNotAvailable() {
                mContactView.hideLoading();
            }
        });
    }

    @Override
    public void uploadDialog(String content, Integer type, Integer timeLength, Integer qId) {
        // No loading indicator is used and failure is ignored here; on success the view receives
        // both the local path and the server URL.
        mModel.uploadDialog(content, type, timeLength, qId, new IndexContract.uploadDialogCallBack() {
            @Override
            public void onDialogUploaded(boolean result, String path, String serverPath, String fileName, Integer type, Integer timeLength, Integer qId) {
                mContactView.afterUpload(result, path, serverPath, fileName, type, timeLength, qId);
            }

            @Override
            public void onDataNotAvailable() {

            }
        });
    }
}
