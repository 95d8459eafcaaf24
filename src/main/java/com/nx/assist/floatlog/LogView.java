/*
 * Floating content that lists log lines in a RecyclerView under a toolbar. createView builds the
 * view, a new LogBuffer with this view as its listener, and a Handler on the calling thread.
 * addLog writes to the buffer, and syncEntries copies new buffer entries into the local entries
 * list that the adapter reads. A buffer clear reaches the view through onCleared, which posts
 * ClearLogTask to the handler. Text colors come from a per-instance copy of LEVEL_COLORS.
 */
package com.nx.assist.floatlog;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jump.R;
import com.nx.assist.floatlog.floaty.FloatyDelegate;
import com.nx.assist.floatlog.floaty.FloatyWindow;
import com.nx.assist.floatlog.floaty.SparseArrayBuilder;

import java.util.ArrayList;

public class LogView extends FloatyDelegate.DefaultFloatyDelegate implements LogBuffer.LogListener {

    /**
     * Maps each Log level constant to an ARGB text color; it is filled once in the static block
     * and cloned for each instance.
     */
    static final SparseArray<Integer> LEVEL_COLORS;
    private Toolbar toolbar = null;
    private TextView titleView = null;
    private SparseArray<Integer> levelColors = LEVEL_COLORS.clone();

    /**
     * Created in createView on the calling thread's Looper; onCleared posts to it, so a clear can
     * only be handled after createView.
     */
    Handler handler = null;
    boolean visible = false;
    RecyclerView logList = null;

    private Context context = null;

    ArrayList<LogBuffer.LogEntry> entries = new ArrayList<>();
    private LogBuffer buffer = null;

    static {
        SparseArrayBuilder<Integer> builder = new SparseArrayBuilder<>();
        builder.put(Log.VERBOSE, 0xDFC0C0C0)
                .put(Log.DEBUG, 0xDFFFFFFF)
                .put(Log.INFO, 0xFF64DD17)
                .put(Log.WARN, 0xFF2962FF)
                .put(Log.ERROR, 0xFFD50000)
                .put(Log.ASSERT, 0xFFFF534E);
        LEVEL_COLORS = builder.build();
    }


    /**
     * Must run before addLog can store anything, because buffer stays null until here. The close
     * button dismisses the given window, and InitTask is scheduled 100 ms later on the new
     * handler.
     */
    @Override
    public View createView(final Context context, final FloatyWindow window) {
        this.context = context;
        buffer = new LogBuffer();
        buffer.setListener(this);

        View view = View.inflate(new ContextThemeWrapper(context, R.style.AppTheme), R.layout.floating_log, null);

        view.findViewById(R.id.close)
                .setOnClickListener(new CloseClickListener(this,window));

        toolbar = view.findViewById(R.id.toolbar);
        titleView = view.findViewById(R.id.title);
        logList = view.findViewById(R.id.log_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        logList.setLayoutManager(layoutManager);
        logList.setAdapter(new LogAdapter());

        handler = new Handler();
        handler.postDelayed(new InitTask(this), 100);
        return view;
    }


    /**
     * Returns the toolbar, which FloatyWindow keeps as its footer view and sets to full alpha.
     */
    @Override
    public View getBody(View view) {
        return toolbar;
    }

    /**
     * Requires createView first, since buffer is null before it. The local list empties later,
     * when the ClearLogTask posted by onCleared runs.
     */
    public void clearLog() {
        buffer.clear();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Log lines sent before createView are dropped, because buffer is still null then.
     */
    public void addLog(int level, CharSequence log) {
        if (buffer != null) {
            buffer.add(level, log);
        }
    }

    public void setToolbarVisible(boolean visible) {
        if (visible) {
            toolbar.setVisibility(View.VISIBLE);
        } else {
            toolbar.setVisibility( View.GONE);
        }
    }

    /**
     * Appends only entries past the current local count. For example, with 3 local entries and 5
     * buffered, indices 3 and 4 are copied, reported to the adapter as 2 items inserted at 3, and
     * the list scrolls to 4. If the buffer now
     * holds fewer entries than the local copy, as after a clear, nothing changes here.
     * ClearLogTask empties the local copy instead.
     */
    final void syncEntries() {
        int size = entries.size();
        ArrayList<LogBuffer.LogEntry> list = buffer.getEntries();
        // copy only the entries added since the last sync
        synchronized (buffer.getEntries()) {
            int newSize = list.size();

            if (size < newSize && newSize != 0) {
                // On the first sync the whole list is copied in one call; after that only the tail
                // from index size is copied.
                if (size == 0) {
                    entries.addAll(list);
                } else {
                    for (int i = size; i < newSize; i++) {
                        entries.add(list.get(i));
                    }
                }
                // A range insert lets RecyclerView add just the new rows instead of rebinding
                // every row.
                logList.getAdapter().notifyItemRangeInserted(size, newSize - size);
                logList.scrollToPosition(newSize - 1);
            }
        }
    }

    @Override
    public void onLogAdded(LogBuffer.LogEntry entry) {
    }

    /**
     * Posts the clear to handler, so the list change and the adapter notify happen on the thread
     * that ran createView.
     */
    @Override
    public void onCleared() {
        handler.post(new ClearLogTask(this));
    }

    private class LogViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public LogViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
        }
    }

    private class LogAdapter extends RecyclerView.Adapter<LogViewHolder> {
        @Override
        public void onBindViewHolder(LogViewHolder holder, int position) {
            LogBuffer.LogEntry entry = entries.get(position);
            holder.textView.setText(entry.text);
            // The entry's level must be one of the six Log constants in levelColors, because get
            // returns null for any other key and setTextColor takes an int.
            holder.textView.setTextColor(levelColors.get(entry.level));
        }

        @Override
        public LogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LogViewHolder(LayoutInflater.from(context).inflate(R.layout.log_item, parent, false));
        }

        @Override
        public int getItemCount() {
            return entries.size();
        }
    }
}
