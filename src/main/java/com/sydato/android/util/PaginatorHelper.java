/*
 * Drives paged loading through a listener that supplies the Retrofit calls and receives the
 * results. refresh cancels any call in flight and enqueues the first page. The scroll listener,
 * added by attach, enqueues the next page from the stored URL. The call field tracks the single
 * call in flight, and responses from calls that were replaced or cancelled are dropped. nextUrl,
 * taken from each successful response, gates further loading: once it is null, scrolling loads
 * nothing more.
 */
package com.sydato.android.util;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.models.PaginatedResponse;
import com.sydato.ui.ui.recyclerview.GuidebookRecyclerView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads a list page by page: the first page on refresh, the next one once the attached list is scrolled to within
 * the threshold of its end, for as long as the back end gives a next page.
 */
public class PaginatorHelper<T> {

    /**
     * isFirstPage tells the listener whether the results came from getFirstPage or from
     * getNextPage.
     */
    public interface PaginatorListener<T> {
        Call<PaginatedResponse<T>> getFirstPage();

        Call<PaginatedResponse<T>> getNextPage(String nextUrl);

        void onPageLoaded(List<T> pageResults, boolean isFirstPage);

        void onPageLoadFailed(Throwable t);
    }

    private final PaginatorListener<T> listener;
    private final int threshold;
    private GuidebookRecyclerView recyclerView;
    /**
     * This is the call in flight, or null. While it is set the scroll listener starts nothing, so
     * at most one page loads at a time.
     */
    private Call<PaginatedResponse<T>> call;
    /**
     * Holds the next page's URL from the last successful response. It is null before the first
     * load and after the last page.
     */
    private String nextUrl;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();
            // With threshold 5 and 40 items, the next page loads once the last visible position
            // reaches 35. attach installs a LinearLayoutManager when the view has none.
            if (call == null && nextUrl != null && layoutManager != null
                    && layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - threshold) {
                load(listener.getNextPage(nextUrl), false);
            }
        }
    };

    public PaginatorHelper(PaginatorListener<T> listener, int threshold) {
        this.listener = listener;
        this.threshold = threshold;
    }

    public void attach(GuidebookRecyclerView recyclerView) {
        // Detaching first keeps the listener from being added twice and stops an earlier view from
        // triggering loads.
        detach();
        this.recyclerView = recyclerView;
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        }
        recyclerView.addOnScrollListener(scrollListener);
    }

    public void detach() {
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView = null;
        }
    }

    /** Loads the first page again. */
    public void refresh() {
        // cancel drops the current call, so its late response fails the identity check in load.
        // nextUrl is left as it was until the first page answers.
        cancel();
        load(listener.getFirstPage(), true);
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
            call = null;
        }
    }

    private void load(final Call<PaginatedResponse<T>> page, final boolean isFirstPage) {
        // The call is recorded before enqueueing so that both callbacks can tell whether it is
        // still the current one.
        call = page;
        page.enqueue(new Callback<PaginatedResponse<T>>() {
            @Override
            public void onResponse(Call<PaginatedResponse<T>> c, Response<PaginatedResponse<T>> response) {
                // A response for a call that refresh replaced or cancel cleared is ignored.
                if (call != page) {
                    return;
                }
                call = null;
                // A non-2xx status or an empty body is reported as an IllegalStateException
                // carrying the HTTP code. nextUrl is unchanged, so the next scroll event asks for
                // the same page again.
                if (!response.isSuccessful() || response.body() == null) {
                    listener.onPageLoadFailed(new IllegalStateException("HTTP " + response.code()));
                    return;
                }
                nextUrl = response.body().next;
                listener.onPageLoaded(response.body().results, isFirstPage);
            }

            @Override
            public void onFailure(Call<PaginatedResponse<T>> c, Throwable t) {
                if (call == page) {
                    call = null;
                    listener.onPageLoadFailed(t);
                }
            }
        });
    }
}
