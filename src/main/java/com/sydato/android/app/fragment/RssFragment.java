/*
 * Loads and lists an RSS feed. onCreateView builds the list and its adapter, then starts one
 * background load from the "url" argument. fetch runs on the io scheduler, downloads the feed with
 * OkHttp and parses it with RssUtil. The items are added on the main thread, and show then hides
 * the loading view and reveals the empty view when there are no items or the load failed. The
 * load's Disposable is kept so that onDestroyView can stop a result from reaching a view that is
 * gone.
 */
package com.sydato.android.app.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.sydato.android.R;
import com.sydato.android.model.RssItem;
import com.sydato.android.parsing.RssUtil;
import com.sydato.android.view.adapter.RssAdapter;
import com.sydato.module_common.fragment.ModuleFragment;

import java.io.InputStream;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** An RSS feed (the arguments' "url"): its items, newest first as the feed gives them; a tap opens an item's link. */
public class RssFragment extends ModuleFragment {

    public static final String URL = "url";

    private Disposable loading;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_rss, container, false);
        final ListView list = view.findViewById(R.id.rssList);
        final RssAdapter adapter = new RssAdapter(requireContext());
        list.setAdapter(adapter);
        // A row whose item has no link does nothing when tapped.
        list.setOnItemClickListener((parent, row, position, id) -> {
            String link = adapter.getItem(position).getLink();
            if (link != null) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            }
        });
        final String url = requireArguments().getString(URL);
        // fromCallable waits for the subscription before making the network call, and subscribeOn
        // keeps the blocking execute off the main thread.
        loading = Single.fromCallable(() -> fetch(url))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> {
                    adapter.addAll(items);
                    show(view, items.isEmpty());
                }, error -> show(view, true));
        return view;
    }

    private static List<RssItem> fetch(String url) throws Exception {
        // try-with-resources closes the stream and then the response, including when parse throws.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
             InputStream in = response.body().byteStream()) {
            // A non-2xx reply such as 404 becomes an IOException, so the subscriber's error branch
            // shows the empty view.
            if (!response.isSuccessful()) {
                throw new java.io.IOException("the feed answered " + response.code());
            }
            return RssUtil.parse(in);
        }
    }

    private static void show(View view, boolean empty) {
        view.findViewById(R.id.rssLoading).setVisibility(View.GONE);
        view.findViewById(R.id.rssEmpty).setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After a finished load this does nothing; before that, it stops the item callback from
        // touching the destroyed view.
        loading.dispose();
    }
}
