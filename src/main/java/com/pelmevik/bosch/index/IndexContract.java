/*
 * Groups the interfaces of the index screen's view–presenter–model wiring. A Presenter calls an
 * IndexModel method and passes one of the callback interfaces. The model answers through either
 * the data method or onDataNotAvailable, and the presenter then drives IndexView or ContactView,
 * both of which extend BaseView.
 */
package com.pelmevik.bosch.index;

import com.pelmevik.bosch.common.ui.BaseView;
import com.pelmevik.bosch.index.bean.MainGridModel;
import com.pelmevik.bosch.index.bean.ReplyChat;
import com.pelmevik.bosch.index.bean.ReplyNotice;
import com.pelmevik.bosch.personal.bean.PersonalUserNotes;

import java.util.List;

public class IndexContract {

    /**
     * Home screen view: menus, picture URLs, and a combined update of notes with reply notices.
     */
    public interface IndexView extends BaseView{
        void showMenus(List<MainGridModel> gridModelList);
        void showPics(List<String> pics);
        void showIndex(List<PersonalUserNotes> notes,List<ReplyNotice> replyNotices);
    }

    public interface Presenter{
        void loadMenus();
        void loadPics();
        void loadLatestNotes(Integer userId);
        void uploadDialog(String fileName,Integer type,Integer toUserId,Integer userId);
        void submitDialog(String content,Integer type,Integer toUserId,Integer userId);
        void loadReplyList(Integer userId,Integer pageIndex);
        void refreshReplyList(Integer userId,Integer pageIndex);
    }

    /**
     * Each method delivers its result asynchronously through the callback argument instead of a
     * return value.
     */
    public interface IndexModel{
        void getHomePic(loadHomePicCallBack callBack);
        void uploadDialog(String fileName,Integer type,Integer toUserId,Integer userId,uploadDialogCallBack loadNoticeCallback);
        void submitDialog(String content,Integer type,Integer toUserId,Integer userId,submitDialogCallBack loadNoticeCallback);
        void getReplyList(Integer userId, Integer pageIndex, loadReplyListCallBack loadNoticeCallback);
        void getLatestNotes(Integer pageIndex, loadLatestNotesCallBack loadNoticeCallback);
    }

    /**
     * Every callback here pairs one success method with onDataNotAvailable, so an implementation
     * should handle both.
     */
    public interface loadHomePicCallBack{
        void onHomePicLoaded(List<String> urls);
        void onDataNotAvailable();
    }

    public interface loadLatestNotesCallBack{
        /**
         * Notes and reply notices arrive together, which matches IndexView.showIndex taking both
         * lists in one call.
         */
        void onLatestNotesLoaded(List<PersonalUserNotes> news,List<ReplyNotice> replyNotices);
        void onDataNotAvailable();
    }

    public interface loadReplyListCallBack{
        void onReplyListLoaded(List<ReplyChat> replyChats);
        void onDataNotAvailable();
    }

    public interface uploadDialogCallBack{
        /**
         * On success it gives the local path, the stored file's address and name, and the type,
         * length and conversation id of the request.
         */
        void onDialogUploaded(boolean result, String path, String serverPath, String fileName,Integer type,Integer timeLength,Integer qId);
        void onDataNotAvailable();
    }

    public interface submitDialogCallBack{
        /**
         * Besides flag and message, a success reports noteId, total and filePath.
         */
        void onDialogSubmitted(boolean flag, String message, Integer noteId, Integer total,String filePath);
        void onDataNotAvailable();
    }

    /**
     * View for the reply conversation: it shows or refreshes the chat list and receives the
     * outcome of text submissions and file uploads.
     */
    public interface ContactView extends BaseView{
        void showContact(List<ReplyChat> replyChats);
        void refreshContact(List<ReplyChat> replyChats);
        /**
         * noteType, noteSize and content are not supplied by onDialogSubmitted, so the caller must
         * provide them from its own state. total from that callback has no parameter here.
         */
        void afterSubmit(boolean flag,String message,Integer noteId,String filePath,Integer noteType,Integer noteSize,String content);
        /**
         * Its seven parameters line up in order with onDialogUploaded, so that callback's values
         * can be passed straight through.
         */
        void afterUpload(boolean flag, String realPath, String path, String fileName,Integer type,Integer timeLength,Integer id);
    }
}
