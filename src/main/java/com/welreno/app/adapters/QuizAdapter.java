/*
 * Lists quiz images that the user toggles on and off, followed by a footer button that submits all
 * answers. Each item's selected state lives in its QuizItem, so binding only restores the matching
 * image and size, while a tap animates the change with a two-layer TransitionDrawable and flips
 * the flag. The footer button calls SaveQuizes, which builds a JSON body from every item's flag
 * and posts it through SLWSPost. On success the hosting QuizAndMatchingUserActivity is told the
 * quiz is done; otherwise a dialog shows the server's message or a connection error.
 * ShowAlertDialog is a separate two-button dialog whose OK button backs out of the activity.
 */
package com.welreno.app.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.welreno.app.R;
import com.welreno.app.activities.QuizAndMatchingUserActivity;
import com.welreno.app.getset.QuizItem;
import com.welreno.app.service.SLWSPost;
import com.welreno.app.service.WebServices;
import com.welreno.app.utils.CommonArry;
import com.welreno.app.utils.SLUtils;
import com.welreno.app.utils.SessionManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QuizAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<QuizItem> quizArryList;
    int count=0;
    boolean[] animationStates;
    private Activity mContext;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_FOOTER = 2;



    /**
     * Holder for one quiz image.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;

        public MyViewHolder(View view) {
            super(view);

            thumbnail = (ImageView) view.findViewById(R.id.quiz_item);

        }
    }


    public QuizAdapter(Activity mContext, List<QuizItem> quizArryList) {
        this.mContext = mContext;
        this.quizArryList = quizArryList;
        animationStates = new boolean[ quizArryList.size() ];
        // Registers this activity with the shared SLUtils instance, whose sound, animation and
        // dialog helpers are used below.
        SLUtils.getInstance().setActivity(mContext);


    }




    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public TextView lets_get_started;

        public FooterViewHolder(View view) {
            super(view);
            lets_get_started = (TextView) view.findViewById(R.id.lets_get_started);

        }
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       // Stays null for any other viewType, but getItemViewType only returns the two constants.
       RecyclerView.ViewHolder vh = null;
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footerview_forquiz, parent, false);
           vh = new FooterViewHolder(view);
        }else if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quiz_item, parent, false);
            vh = new MyViewHolder(view);
        }
        return vh;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
      if (holder instanceof FooterViewHolder) {
          FooterViewHolder footerViewHolder = (FooterViewHolder) holder;

          Log.e("","IsfromProfile: .."+ CommonArry.isfromProfileScreen);

          // The button label is set in code on every footer bind.
          footerViewHolder.lets_get_started.setText("Let's get started");
            footerViewHolder.lets_get_started.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every tap on the footer button sends the full answer set. Nothing here
                    // prevents a repeat tap while a request is pending.
                    SaveQuizes();
                }
            });

      }else if (holder instanceof MyViewHolder) {

          final MyViewHolder myViewHolder=(MyViewHolder) holder;
          final QuizItem album = quizArryList.get(position);

          // Rebinding restores the state without animation: unselected items get the normal image
          // at collapsed size, and selected ones get the expanded size and selected image.
          if (!album.getItemSelect()) {
              myViewHolder.thumbnail.setImageResource(album.getThumbnail());
              SLUtils.getInstance().CollaspeQuizImagesWithoutAnimation(myViewHolder.thumbnail);
          }
          else
          {
              SLUtils.getInstance().ExPandQuizImagesWithoutAnimation(myViewHolder.thumbnail);
              myViewHolder.thumbnail.setImageResource(album.getThumbnailSelected());
          }


          myViewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {

                  // The branch reads the flag before this tap. The TransitionDrawable layers run
                  // from the current image to the new one, normal to selected here and the reverse
                  // below.
                  if (!album.getItemSelect()) {
                      SLUtils.getInstance().ExPandQuizImages(myViewHolder.thumbnail);
                      SLUtils.getInstance().playButtonSound();
                      Drawable[] layers = {mContext.getResources().getDrawable(album.getThumbnail()), mContext.getResources().getDrawable(album.getThumbnailSelected())};
                      TransitionDrawable transitionDrawable = new TransitionDrawable(layers);
                      SLUtils.getInstance().ImageViewAnimatedChange(myViewHolder.thumbnail, transitionDrawable);


                  }
                  else
                  {
                      SLUtils.getInstance().CollaspeQuizImages(myViewHolder.thumbnail);
                      SLUtils.getInstance().playDisableButtonSound();

                      Drawable[] layers = {mContext.getResources().getDrawable(album.getThumbnailSelected()), mContext.getResources().getDrawable(album.getThumbnail())};
                      TransitionDrawable transitionDrawable = new TransitionDrawable(layers);
                      SLUtils.getInstance().ImageViewAnimatedChange(myViewHolder.thumbnail, transitionDrawable);



                  }

                  // The flag is flipped only after the branch above has chosen the animation from
                  // the old value.
                  quizArryList.get(position).setItemSelect(!album.getItemSelect());
              }
          });

          Log.e("Outter", "AnimPLayed .."+position+" cond..." + animationStates[position]);
      }
    }
    @Override
    public int getItemViewType(int position) {
        if (isPositionFooter(position)) {
            return TYPE_FOOTER;
        }
            return TYPE_ITEM;
      }

    // The footer sits one past the last item
    private boolean isPositionFooter(int position) {
        return position == quizArryList.size();
    }

    @Override
    public int getItemCount() {
        return quizArryList.size()+1;
    }



    /**
     * Simple confirm dialog: cancel dismisses it, and OK shows the host's progress indicator if it
     * has one, then backs out of the activity.
     */
    class ShowAlertDialog extends Dialog {
        TextView cancel,error_msg,ok_btn;

        public ShowAlertDialog(final Activity activity, String message){
            super(activity);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Clears the window background so only the pop_up_log layout is drawn.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setContentView(R.layout.pop_up_log);
            cancel=(TextView) findViewById(R.id.cancel);
            error_msg=(TextView) findViewById(R.id.msg);
            ok_btn=(TextView) findViewById(R.id.ok);
            error_msg.setText(message);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    (ShowAlertDialog.this).dismiss();
                }
            });
            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mContext instanceof QuizAndMatchingUserActivity)
                        ((QuizAndMatchingUserActivity)mContext).showProgress();
                    mContext.onBackPressed();



                }
            });

        }
    }

    // Posts each quiz answer as "1" (selected) or "0", keyed by its 1-based index
    private void SaveQuizes() {

        // Supplies the Facebook id that identifies the user in the request.
        final SessionManager sessionManager = new SessionManager(mContext);

        // Progress is shown only for that host type, and both response callbacks dismiss it under
        // the same check.
        if(mContext instanceof QuizAndMatchingUserActivity)
            ((QuizAndMatchingUserActivity)mContext).showProgress();

        JSONObject jsonObject = new JSONObject();


        // Every item gets an entry, not only selected ones. For example, three items with only the
        // second selected give {"1":"0","2":"1","3":"0"}.
        JSONObject quiz = new JSONObject();
            for(int i=0;i<quizArryList.size();i++){
                if(quizArryList.get(i).getItemSelect()){
                    try {
                        quiz.put(""+(i+1), "1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }  else {
                    try {
                        quiz.put(""+(i+1), "0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
        }

        try {
            // The body has the form {"user_fb_id": id, "quiz_answers": {...}}. A JSONException
            // here is only printed, and the post still goes out.
            jsonObject.put("user_fb_id", sessionManager.getFacebookId());
            jsonObject.put("quiz_answers",quiz);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e("Quiz","jsonObject:"+jsonObject);
        // The request result arrives asynchronously in one of the two listeners below.
        new SLWSPost(mContext, WebServices.saveUserQuizs, null, jsonObject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.e("Profile","response: "+response);
                if (mContext instanceof QuizAndMatchingUserActivity)

                    ((QuizAndMatchingUserActivity)mContext).dismissProgress();



                // The status is compared case-insensitively. Any status other than success shows
                // the server's message field in an error dialog.
                if (response.optString("status").equalsIgnoreCase("success"))
                    ((QuizAndMatchingUserActivity)mContext).QuizDone();
                else
                    SLUtils.ShowCustomdialog(mContext, response.optString("message"), "Error!");


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Profile", "Error: "+error.getMessage());
                // The connection-error dialog appears only when the host is a
                // QuizAndMatchingUserActivity; otherwise the failure is only logged.
                if (mContext instanceof QuizAndMatchingUserActivity) {
                    ((QuizAndMatchingUserActivity)mContext).dismissProgress();
                    SLUtils.ShowCustomdialog(mContext,mContext.getResources().getString(R.string.INTERNETALERT),"Error!");
                }
            }
        });


    }


}
