package com.norrezo.mugame;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.review.model.ReviewErrorCode;

import org.cocos2dx.cpp.AppActivity;

public class ReviewHelper {
    private static final ReviewHelper instance = new ReviewHelper();
    private ReviewHelper(){

    }
    public static ReviewHelper getInstance() {
        return instance;
    }
    public void requestReview(){
        AppActivity activity= MyApplication.getActivity();
        ReviewManager manager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                Logger.log(StringDecoder.decode("", ""));
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                flow.addOnCompleteListener(task2 -> {
                    // The flow has finished. The API does not indicate whether the user
                    // reviewed or not, or even whether the review dialog was shown. Thus, no
                    // matter the result, we continue our app flow.
                    Logger.log(StringDecoder.decode("", ""));
                });
            } else {
                // There was some problem, log or handle the error code.
                Logger.log(StringDecoder.decode("", ""));
                @ReviewErrorCode int reviewErrorCode = ((ReviewException) task.getException()).getErrorCode();
            }
        });

    }
}
