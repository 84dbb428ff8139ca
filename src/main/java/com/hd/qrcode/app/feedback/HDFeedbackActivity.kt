/*
 * Runs a feedback form. The user describes a problem, picks a category, enters a model and a
 * contact, attaches up to three pictures and submits. The upload, delete and report requests all
 * go through FeedbackPresenter tasks, and their results come back through callbacks on this
 * activity. Pictures come from the album or camera through PhotoSaver and onActivityResult, are
 * uploaded through uploadImage, and appear in a horizontal list whose last entry is an add-picture
 * placeholder until a third picture replaces it. Shared state ties requests to their results:
 * pendingPath holds the local path until onImageUploaded pairs it with the server's id and URL,
 * and deletePosition marks the picture that onImageDeleted removes once the server confirms. Each
 * request opens the loading dialog, which onComplete closes, while messages and the success notice
 * appear in a confirm dialog.
 */
package com.hd.qrcode.app.feedback

import android.app.ActivityOptions
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Pair
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.device.DeviceInfo
import app.feedback.upload.UploadCallback
import alertdialog.AlertDialogHelper
import alertdialog.LoadingDialog
import app.ui.dialog.select.SelectDialog
import app.ui.dialog.select.SelectItem
import app.feedback.upload.DeleteImageObserver
import app.feedback.upload.FeedbackPresenter
import app.ui.adapter.OnItemClickListener
import app.feedback.upload.PhotoSaver
import app.feedback.upload.PicActionListener
import app.feedback.upload.QuestionCategoryView
import app.feedback.upload.ReportQuestionObserver
import app.feedback.upload.SaveClickListener
import app.feedback.upload.SaveResultListener
import app.feedback.upload.SelectPicAdapter
import app.feedback.upload.SelectPicData
import app.feedback.upload.UploadImageObserver
import com.fennenex.preview.SimpleImagePreviewActivity
import com.cstlcn.hdcode.R
import com.hd.app.rpc.feedback.request.ReportQuestionRequest
import com.hd.app.rpc.feedback.result.ReportQuestionResult
import com.hd.app.rpc.upload.request.DeleteImageRequest
import com.hd.app.rpc.upload.result.DeleteImageResult
import com.hd.app.rpc.upload.result.UploadImageResult
import app.util.AppUtils
import java.io.FileNotFoundException
import java.io.InputStream
import java.util.concurrent.Executors

/**
 * Serves as its own callback target: the presenter, PhotoSaver and the picture adapter are all
 * built with this activity as their listener, and it also handles clicks and touches for its
 * views.
 */
class HDFeedbackActivity : AppCompatActivity(), UploadCallback,
    PhotoSaver.SaveListener, View.OnClickListener,
    OnItemClickListener, View.OnTouchListener {

    private var loadingDialog: LoadingDialog? = null
    private var resultDialog: AlertDialogHelper? = null
    private var presenter: FeedbackPresenter? = null

    /**
     * Position of the picture whose delete request was sent last, set in onPicRemove and read in
     * onImageDeleted; while it is still -1, a delete result leaves the list unchanged.
     */
    private var deletePosition = -1
    /**
     * Local path of the picture being uploaded, kept so that onImageUploaded can store it next to
     * the id and URL the server returns.
     */
    private var pendingPath = ""

    /**
     * Touch-down point and a moved flag, used by onTouch to tell a tap from a vertical scroll.
     */
    private var startX: Float = 0f
    private var startY: Float = 0f
    private var moved = false
    private var picRecyclerView: RecyclerView? = null

    /**
     * Pictures in display order, followed by the add-picture entry (isPic false) while fewer than
     * three pictures exist; onCreate seeds it with only that entry.
     */
    private var picItems = ArrayList<SelectPicData>()
    private var imagePicker: PhotoSaver? = null
    private var picAdapter: SelectPicAdapter? = null
    private var categoryView: QuestionCategoryView? = null
    private var cancelView: TextView? = null
    private var commitView: TextView? = null
    private var textNumView: TextView? = null
    private var describeEdit: EditText? = null
    private var brandEdit: EditText? = null
    private var contactEdit: EditText? = null

    /**
     * A null path still starts an upload but leaves pendingPath as it was; the loading dialog is
     * shown before the task runs so it covers the whole request.
     */
    fun uploadImage(path: String?) {
        path?.let {
            pendingPath = it
        }
        presenter?.let {
            it.view.showLoading()
            it.uploadTask.execute(UploadImageObserver(it), path)
        }
    }

    override fun showLoading() {
        loadingDialog?.run {
            // The dialog is shown unless its activity is known to be finishing; a null activity
            // counts as not finishing.
            if (activity?.isFinishing != true) {
                if (!isShowing) show()
            }
        }
    }

    /**
     * The lifecycle start; UseCaseCallback's onStart of the same name is not used by this form,
     * which shows its loading dialog through showLoading.
     */
    public override fun onStart() {
        // The qualified super call selects the activity's lifecycle implementation rather than any
        // callback interface's onStart.
        super<AppCompatActivity>.onStart()
    }

    override fun onImageDeleted(result: DeleteImageResult?) {
        // Without a recorded position, for example before any removal, the delete result changes
        // nothing.
        if (deletePosition >= 0) {
            picAdapter?.run {
                items.removeAt(deletePosition)
                // A missing placeholder means the list held three pictures before this removal.
                var hasCamera = false
                for (item in items) {
                    if (!item.isPic) {
                        hasCamera = true
                        break
                    }
                }

                // the add-picture entry was replaced by the third picture, put it back
                if (!hasCamera) {
                    // Example: [A, B, C] minus A gives [B, C]; C, whose empty flag onImageUploaded
                    // cleared when it became the third picture, gets it back at index 1, and the
                    // placeholder is appended to give [B, C, +].
                    items[1].showEmpty = true
                    items.add(SelectPicData("", false))

                }
                notifyDataSetChanged()

            }
        }
    }

    override fun onMessage(tag: String?, message: String?) {
        resultDialog?.run {
            title = message
            // Nothing is shown once the dialog's activity is finishing.
            activity?.let {
                if (it.isFinishing) {
                    return
                }
            }
            // A window whose token is already gone throws BadTokenException, and the message is
            // then dropped without a dialog.
            try {
                showConfirmDialog()
            } catch (e: WindowManager.BadTokenException) {
            }
        }
    }

    /**
     * Both callbacks, for a picked image and a saved photo, upload whatever path they report.
     */
    override fun onImagePicked(result: String?) {
        // The existing comment above covers this method and onSaveFinished, which does the same.
        uploadImage(result)
    }

    override fun onComplete() {
        loadingDialog?.run {
            activity?.let {
                // The dialog is closed only when its activity is known and not finishing; with a
                // null activity it stays open.
                if (!it.isFinishing && isShowing) {
                    dismiss()
                }
            }
        }
    }

    override fun onReportSubmitted(result: ReportQuestionResult?) {
        resultDialog?.run {
            // The title reports success, the form stays on screen and the picture list is kept.
            title = "问题反馈成功"
            showConfirmDialog()
        }
    }

    override fun onImageUploaded(result: UploadImageResult?) {
        result?.data?.let {
            // The new entry joins the local path kept in pendingPath with the server's id and URL,
            // which the delete and submit requests later use.
            val item = SelectPicData(pendingPath, true, true, it.id, it.url)
            val size = picItems.size
            // at most three pictures: the third one takes the place of the add-picture entry
            if (size == 3) {
                // Example: [A, B, +] has size 3, so the placeholder at index 2 is dropped and C is
                // appended, giving [A, B, C] with no add entry left.
                picItems.removeAt(2)
                item.showEmpty = false
                picItems.add(item)
            } else {
                // Example: [A, +] has size 2, so B is inserted at index 1, giving [A, B, +]; the
                // placeholder stays last.
                picItems.add(size - 1, item)
            }
            picAdapter?.notifyDataSetChanged()

        }
    }

    override fun onSaveFinished(result: String?) {
        uploadImage(result)
    }

    override fun onItemClick(position: Int) {
        // Pictures always come before the placeholder, so a picture's adapter position is also its
        // index in urls, which are local paths.
        val picItem = picItems[position]
        val urls = ArrayList<String>()
        for (item in picItems) {
            if (item.isPic) {
                urls.add(item.path)
            }
        }
        var options: ActivityOptions
        // A tap on the placeholder opens the album-or-camera chooser.
        if (!picItem.isPic) {
            imagePicker?.let { picker ->
                if (picker.selectDialog == null) {
                    // The chooser is built only once per PhotoSaver, with the camera entry ahead
                    // of the album entry in its history list, and both entries start out selected.
                    val builder = SelectDialog.SelectDialogOptions(picker.activity)
                    val albumItem = SelectItem()
                    albumItem.text = "从相册选择"
                    albumItem.selected = true
                    val cameraItem = SelectItem()
                    cameraItem.text = "拍摄"
                    cameraItem.selected = true
                    picker.history.add(cameraItem)
                    picker.history.add(albumItem)
                    builder.items = picker.history
                    builder.itemClickListener = SaveClickListener(picker)
                    builder.selectListener = SaveResultListener(picker, "从相册选择", "拍摄")
                    picker.selectDialog = SelectDialog(builder.context, R.layout.dialog_select_list, builder)
                }
                // Before each showing, the last result is removed from history while saving, and a
                // null entry while cancelled; the dialog's list is then refreshed to match.
                if (picker.isSaving) {
                    picker.history.remove(picker.lastResult)
                }
                if (picker.isCancelled) {
                    picker.history.remove(null)
                }
                val adapter = picker.selectDialog.adapter
                adapter?.notifyDataSetChanged()
                // Each opening of the chooser gives the picker a new single-thread executor.
                picker.executor = Executors.newSingleThreadExecutor()
                val dialog = picker.selectDialog
                if (!dialog.isShowing) {
                    dialog.show()
                }
            }
        } else {
            val recyclerView = picRecyclerView!!
            if (urls.isNotEmpty()) {
                // Shared elements for the preview transition: the tapped child is named CONTENT
                // and every other visible child index plus its child number.
                val shareElements = arrayOfNulls<androidx.core.util.Pair<View, String>>(recyclerView.childCount)
                // The range includes childCount, and getChildAt returns null there, so the null
                // check skips that last step.
                for (m in 0..recyclerView.childCount) {
                    val view = recyclerView.getChildAt(m)
                    if (view != null) {
                        // Each child's tag is read as the position it shows and compared with the
                        // tapped position.
                        val tag = view.tag as Int
                        if (position == tag) {
                            ViewCompat.setTransitionName(view, "CONTENT")
                            val p = androidx.core.util.Pair<View, String>(view, "CONTENT")
                            shareElements[m] = p
                        } else {
                            val s = "index$m"
                            ViewCompat.setTransitionName(view, s)
                            val p = androidx.core.util.Pair<View, String>(view, "index$m")
                            shareElements[m] = p
                        }
                    }
                }
                // The androidx pairs are copied into android.util.Pair, which is the type
                // makeSceneTransitionAnimation takes.
                val pairs = arrayOfNulls<Pair<View, String>>(shareElements.size)
                for (i in shareElements.indices) {
                    pairs[i] = Pair.create(shareElements[i]!!.first, shareElements[i]!!.second)
                }
                options = ActivityOptions.makeSceneTransitionAnimation(this, *pairs)
                val intent = Intent(this, SimpleImagePreviewActivity::class.java)
                // The preview gets every picture path and the tapped index, so it opens on the
                // tapped picture.
                intent.putStringArrayListExtra("data", urls)
                intent.putExtra("index", position)
                startActivity(intent, options.toBundle())
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        imagePicker?.run {
            // Cancelled or failed results do nothing, and the chooser dialog is not dismissed
            // then.
            if (resultCode == RESULT_OK) {
                var path: String? = null
                var bitmap: Bitmap?
                var stream: InputStream? = null
                when (requestCode) {
                    // picked from the album
                    10 -> {
                        if (data != null) {
                            val uri = data.data
                            val loader = galleryPick
                            if (uri != null) {
                                val context = loader.activity
                                val scheme = uri.scheme
                                // URIs with no scheme or the file scheme already carry a file
                                // path.
                                if (scheme == null) {
                                    path = uri.path
                                } else if ("file" == scheme) {
                                    path = uri.path
                                } else if ("content" == scheme) {
                                    // For content URIs, the media _data column is queried, and a
                                    // path is taken only if the column exists in the first row.
                                    val cursor = context.contentResolver
                                        .query(uri, arrayOf("_data"), null, null, null)
                                    if (cursor != null) {
                                        if (cursor.moveToFirst()) {
                                            val columnIndex = cursor.getColumnIndex("_data")
                                            if (columnIndex > -1) {
                                                path = cursor.getString(columnIndex)
                                            }
                                        }
                                        cursor.close()
                                    }
                                    // Content URIs without a file path (Android 10+) are copied
                                    // to a cache file, which is then uploaded.
                                    if (path == null) {
                                        // The cache file is named after the current time in
                                        // milliseconds, so successive picks get separate files.
                                        val file = java.io.File(context.cacheDir, "pick_" + System.currentTimeMillis() + ".jpg")
                                        context.contentResolver.openInputStream(uri)?.use { input ->
                                            file.outputStream().use { input.copyTo(it) }
                                            path = file.absolutePath
                                        }
                                    }
                                }
                            } else {
                                path = ""
                            }
                            // The resolved path goes to the picker's listener, which may be null.
                            listener?.onImagePicked(path)
                        }
                        // The chooser closes whenever an album result arrives with RESULT_OK, even
                        // when no intent data came back.
                        selectDialog.dismissIfShowing()
                    }
                    // taken with the camera
                    11 -> {
                        // A camera app that wrote the photo to EXTRA_OUTPUT may return an intent
                        // without the thumbnail; the file at photoUri is read then.
                        val thumbnail = data?.extras?.get("data") as Bitmap?
                        if (thumbnail != null) {
                            // thumbnail bitmap
                            bitmap = thumbnail
                            // Once saveBitmap returns, the bitmap is recycled and cannot be used
                            // again.
                            saveBitmap(bitmap)
                            bitmap.recycle()
                        } else {
                            val capture = cameraCapture
                            try {
                                // An unopened file leaves stream null, so no bitmap is decoded.
                                stream = capture.activity.contentResolver.openInputStream(capture.photoUri)
                            } catch (e: FileNotFoundException) {
                                e.printStackTrace()
                            }
                            // A file that could not be opened or decoded adds no picture.
                            bitmap = stream?.use { BitmapFactory.decodeStream(it) }
                            if (bitmap != null) {
                                saveBitmap(bitmap)
                                bitmap.recycle()
                            }
                        }
                        selectDialog.dismissIfShowing()
                    }
                    else -> {
                    }
                }
            }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Cancel and back both close the form without sending anything.
            R.id.tv_cancel, R.id.btn_back -> finish()
            R.id.tv_commit -> {
                // Checks run in order (model, contact, category), and the first failure shows a
                // toast and stops the submit.
                val brand = brandEdit?.text.toString()
                if (TextUtils.isEmpty(brand)) {
                    AppUtils.showToast(this, "机型不能为空")
                    return
                }
                val contact = contactEdit?.text.toString()
                if (TextUtils.isEmpty(contact)) {
                    AppUtils.showToast(this, "联系人不能为空")
                    return
                }
                val index = categoryView?.categoryIndex
                // A category index of -1 means no category is chosen yet.
                if (index != null && index == -1) {
                    AppUtils.showToast(this, "请选择问题类别")
                    return
                }
                val content = describeEdit?.text.toString()
                // Uploaded URL paths are joined with commas: [u1, u2] becomes "u1,u2", and no
                // pictures give an empty string.
                val builder = StringBuilder()
                val arrayList = ArrayList<String>()
                for (data in picItems) {
                    if (data.isPic) {
                        arrayList.add(data.urlPath)
                    }
                }
                val size = arrayList.size
                for (i in 0 until size) {
                    builder.append(arrayList[i])
                    if (i < size - 1) {
                        builder.append(",")
                    }
                }
                val picStr = builder.toString()
                val request = ReportQuestionRequest()
                // The model typed in the form goes into name, while brand gets the device model
                // that DeviceInfo reports.
                request.name = (brand)
                request.brand = (DeviceInfo.deviceModel)
                request.contact = (contact)
                request.question_classify = (index!!)
                request.question_describe = (content)
                request.question_img = (picStr)
                // The report goes through the same loading dialog as the uploads and deletes.
                presenter?.let {
                    it.view.showLoading()
                    it.reportTask.execute(ReportQuestionObserver(it), request)
                }

            }
            else -> {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        presenter = FeedbackPresenter(this, this)
        picRecyclerView = findViewById(R.id.rv_pic_select)
        // The manager is created vertical, then switched to horizontal, so the picture row scrolls
        // sideways.
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        layoutManager.orientation = RecyclerView.HORIZONTAL
        picRecyclerView?.layoutManager = layoutManager

        // The add-picture placeholder, the list's only entry at the start.
        val data = SelectPicData("", false)
        picItems.add(data)
        picAdapter = SelectPicAdapter(this, picItems)
        picAdapter?.run {
            listener = this@HDFeedbackActivity
            picListener = object : PicActionListener {
                // The picture stays in the list until onImageDeleted confirms the deletion; only
                // its position is stored here.
                override fun onPicRemove(position: Int) {
                    deletePosition = position
                    val item = picItems[position]
                    val request = DeleteImageRequest()
                    request.id = (item.id)
                    request.file_name = (item.urlPath)
                    presenter?.let {
                        it.view.showLoading()
                        it.deleteTask.execute(DeleteImageObserver(it), request)
                    }
                }

            }
        }
        picRecyclerView?.adapter = picAdapter
        // The picker reports to this activity both as its activity and as its listener.
        imagePicker = PhotoSaver(this, this)
        categoryView = QuestionCategoryView(this)
        cancelView = findViewById(R.id.tv_cancel)
        commitView = findViewById(R.id.tv_commit)
        val backBtn = findViewById<View>(R.id.btn_back)
        cancelView?.setOnClickListener(this)
        commitView?.setOnClickListener(this)
        backBtn?.setOnClickListener(this)
        describeEdit = findViewById(R.id.et_describe)
        brandEdit = findViewById(R.id.et_brand)
        contactEdit = findViewById(R.id.et_contact)
        textNumView = findViewById(R.id.tv_text_num)
        brandEdit?.run {
            // The model field is prefilled with the device model, with the cursor placed after it.
            setText(DeviceInfo.deviceModel)
            setSelection(length())
        }
        describeEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Any edit to the description closes the category list.
                categoryView?.hideCategory()
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val num = s?.length
                // The counter shows the description's current length; with a null Editable it
                // would show null.
                textNumView?.text = num.toString()
            }

        })
        val options1 = LoadingDialog.ProgressDialogOptions(this)
        loadingDialog = LoadingDialog(options1.context, R.layout.dialog_hd_loading, options1)
        resultDialog = AlertDialogHelper(this)
        // The scroll view is given the category list and its pull-down view.
        val scrollView = findViewById<FeedbackScrollView>(R.id.scrollview)
        scrollView.setHidView(categoryView?.questionCategoryView)
        scrollView.setPullDownView(categoryView?.pullDownView)
    }

    /**
     * A pick or capture that waited for a permission continues once every permission is granted.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        imagePicker?.run {
            // The request code is not checked: every waiting request, album or camera, has its
            // flag cleared, so a denied request does not resume later.
            for (request in arrayOf(galleryPick, cameraCapture)) {
                if (request.waiting) {
                    request.waiting = false
                    // An empty result array, as from a cancelled permission prompt, counts as
                    // denied.
                    if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                        request.checkPermissions()
                    }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        brandEdit?.clearFocus()
        contactEdit?.clearFocus()
        describeEdit?.clearFocus()
    }


    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        event?.run {
            if (action == MotionEvent.ACTION_DOWN) {
                startX = x
                startY = y
                moved = false
            } else if (action == MotionEvent.ACTION_MOVE) {
                val offsetx = Math.abs(x - startX)
                val offsety = Math.abs(y - startY)
                // Only vertical movement counts: a finger going down at y 100 and moving to y 108
                // still counts as a tap, while moving to y 115 marks a scroll.
                if (offsety > 10) {
                    moved = true
                }
            } else if (action == MotionEvent.ACTION_UP) {
                // a tap without vertical scrolling closes the category list
                if (!moved) {
                    // A tap without vertical scrolling closes the category list.
                    categoryView?.hideCategory()
                }
            }
        }
        // Returning false leaves the event unconsumed, so the view still scrolls and handles taps
        // itself.
        return false
    }
}
