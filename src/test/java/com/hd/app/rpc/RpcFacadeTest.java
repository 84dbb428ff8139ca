package com.hd.app.rpc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.usecase.UseCaseCallback;

import com.hd.app.rpc.brand.BrandEntityRepository;
import com.hd.app.rpc.brand.request.BrandRequest;
import com.hd.app.rpc.brand.result.BrandResult;
import com.hd.app.rpc.brand.usecase.GetBrandList;
import com.hd.app.rpc.feedback.FeedbackEntityRepository;
import com.hd.app.rpc.feedback.request.ReportQuestionRequest;
import com.hd.app.rpc.feedback.result.ReportQuestionResult;
import com.hd.app.rpc.feedback.usecase.Question;
import com.hd.app.rpc.upload.UploadEntityRepository;
import com.hd.app.rpc.upload.request.DeleteImageRequest;
import com.hd.app.rpc.upload.result.DeleteImageResult;
import com.hd.app.rpc.upload.result.UploadImageResult;
import com.hd.app.rpc.upload.usecase.DeleteFile;
import com.hd.app.rpc.upload.usecase.UploadImage;

import hdserver.StubServer;

import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rpc.core.ProxyCache;
import rpc.core.proxy.InterceptorRegistry;

/** The RPC use cases of the compatibility list and the feedback form, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RpcFacadeTest {
    private StubServer server;
    private Application app;

    /** Collects what a use case hands its observer on the main thread. */
    static class Result<T> extends DisposableObserver<T> {
        T value;
        Throwable error;

        @Override public void onNext(T t) { value = t; }
        @Override public void onError(Throwable e) { error = e; }
        @Override public void onComplete() { }

        Result<T> await() throws InterruptedException {
            long end = System.currentTimeMillis() + 15000;
            while (value == null && error == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        app = RuntimeEnvironment.getApplication();
        // MyApplication's own RPC set-up, with its base URL pointed at the stand-in.
        ProxyCache.cache.clear();
        InterceptorRegistry.getInstance(app).config.domainUrl = server.url();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void brandPageIsRequestedAndParsed() throws Exception {
        BrandRequest request = new BrandRequest();
        request.brand = "huawei";
        request.pageSize = 2;
        Result<BrandResult> result = new Result<>();
        new GetBrandList(new BrandEntityRepository(app)).execute(result, request);
        BrandResult page = result.await().value;
        assertEquals(3, page.data.total);
        assertEquals(2, page.data.list.size());
        assertEquals("HUAWEI", page.data.list.get(0).brand);
        assertEquals("Mate 40 Pro", page.data.list.get(0).model);
    }

    @Test
    public void uploadSendsTheFileAndDeleteRemovesIt() throws Exception {
        File picture = File.createTempFile("feedback", ".jpg");
        byte[] bytes = {1, 2, 3, 4, 5};
        Files.write(picture.toPath(), bytes);
        UploadEntityRepository data = new UploadEntityRepository(app);
        Result<UploadImageResult> upload = new Result<>();
        new UploadImage(data).execute(upload, picture.getAbsolutePath());
        UploadImageResult uploaded = upload.await().value;
        assertTrue(uploaded.data.url.endsWith(uploaded.data.name));
        assertArrayEquals(bytes, server.uploads.get(uploaded.data.id).bytes);

        DeleteImageRequest delete = new DeleteImageRequest();
        delete.id = uploaded.data.id;
        delete.file_name = uploaded.data.url;
        Result<DeleteImageResult> deleted = new Result<>();
        new DeleteFile(data).execute(deleted, delete);
        assertEquals(200, deleted.await().value.code);
        assertTrue(server.uploads.isEmpty());
    }

    @Test
    public void questionIsPostedAsForm() throws Exception {
        ReportQuestionRequest request = new ReportQuestionRequest();
        request.question_describe = "scan fails";
        request.contact = "13800000000";
        request.question_classify = 2;
        Result<ReportQuestionResult> result = new Result<>();
        new Question(new FeedbackEntityRepository(app)).execute(result, request);
        assertEquals(200, result.await().value.code);
        assertEquals("scan fails", server.questions.get(0).get("question_describe"));
        assertEquals("2", server.questions.get(0).get("question_classify"));
    }

    @Test
    public void errorReplyReachesOnErrorWithServerMessage() throws Exception {
        ReportQuestionRequest request = new ReportQuestionRequest();
        request.question_describe = "no contact given";
        Result<ReportQuestionResult> result = new Result<>();
        new Question(new FeedbackEntityRepository(app)).execute(result, request);
        String[] message = new String[2];
        new BasePresenter().onError(result.await().error, new UseCaseCallback() {
            @Override public void onMessage(String code, String msg) {
                message[0] = code;
                message[1] = msg;
            }
        });
        assertEquals("4000", message[0]);
        assertEquals("question_describe and contact are required", message[1]);
        assertTrue(server.questions.isEmpty());
    }
}
