/*
 * Shows the about page: six text views in the activity's regular font, one of them rendered from
 * HTML markup, and a bundled raw video with media controls that starts at once. If the video fails
 * it is hidden and a flag is set. The completion listener reads that flag and skips its seek when
 * playback failed. Tapping either of two text views switches the activity to the contact section.
 */
package com.welrevex.icatalog.fragment;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.welrevex.icatalog.BaseFragment;
import com.welrevex.icatalog.R;
import com.welrevex.icatalog.activity.MainActivity;
import com.welrevex.icatalog.util.Constants.Secciones;

@SuppressLint("SetJavaScriptEnabled")
public class QuienesSomosFragment extends BaseFragment implements View.OnClickListener
{
    private MainActivity activity;
    private TextView label1;
    private TextView texto1;
    private TextView texto2;
    private TextView texto3;
    private TextView texto4;
    private TextView texto5;
    private VideoView videoView;
    /**
     * Written only by the error listener and read only by the completion listener.
     */
    private boolean errorVideo = false;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_quienes, container, false);
        this.activity = (MainActivity) getActivity();
        this.label1 = (TextView) view.findViewById(R.id.quienes_header);
        this.texto1 = (TextView) view.findViewById(R.id.quienes_texto_1);
        this.texto2 = (TextView) view.findViewById(R.id.quienes_texto_2);
        this.texto3 = (TextView) view.findViewById(R.id.quienes_texto_3);
        this.texto4 = (TextView) view.findViewById(R.id.quienes_texto_4);
        this.texto5 = (TextView) view.findViewById(R.id.quienes_texto_5);
        this.videoView = (VideoView) view.findViewById(R.id.quienes_video);

        label1.setTypeface(activity.getFontRegular());
        texto1.setTypeface(activity.getFontRegular());
        texto2.setTypeface(activity.getFontRegular());
        texto3.setTypeface(activity.getFontRegular());
        texto4.setTypeface(activity.getFontRegular());
        texto5.setTypeface(activity.getFontRegular());

        // Html.fromHtml renders the markup in this string resource as styled text instead of raw
        // tags.
        texto4.setText(Html.fromHtml(activity.getString(R.string.quienes_somos_texto_4)));
        
        texto3.setOnClickListener(this);
        texto4.setOnClickListener(this);

        // An android.resource URI for the raw resource icatalogo_video inside this app's package.
        String uriPath = "android.resource://com.welrevex.icatalog/raw/icatalogo_video";
        Uri uri = Uri.parse(uriPath);
        videoView.setMediaController(new MediaController(activity));
        videoView.setVideoURI(uri);
        videoView.start();

        // Returning true marks the error as handled, so VideoView does not show its own error
        // dialog; the view is hidden instead.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                videoView.setVisibility(View.GONE);
                errorVideo = true;
                return true;
            }
        });
        
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            
            @Override
            public void onCompletion(MediaPlayer mp) {
                // After an error no seek is done.
                if (!errorVideo) {
                    // Moves the position to 2000 ms, 2 seconds into the clip. No start() call
                    // follows, so playback does not resume here.
                    mp.seekTo(2000);
                }
            }
        });
        
        return view;
    }

    @Override
    public void serviceResponse(Object object)
    {
    }

    @Override
    public void onClick(View v)
    {
        // Both text views lead to the same place, the contact section of the main activity.
        if (v.getId() == R.id.quienes_texto_3
                || v.getId() == R.id.quienes_texto_4)
        {
            activity.updateFragment(Secciones.OPCION_MENU_CONTACTO);
        }
    }
}
