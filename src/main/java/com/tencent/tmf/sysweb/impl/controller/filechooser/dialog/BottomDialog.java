/*
 * Shows a bottom-anchored dialog fragment that lists AppShortcut entries in a RecyclerView and
 * passes a tapped entry to a ChooserItemListener. The caller fills the public fields of dialog,
 * such as items, itemListener, layoutType, orientation, backgroundRes and cancelListener, before
 * the fragment's view is created, because onViewCreated reads them once to build the adapter and
 * layout manager. OptionAdapter uses an icon-above-text row for grid mode and horizontal linear
 * mode, and a text row with a left icon for vertical linear mode. Both row types read margins and
 * icon sizes that onViewCreated loads into the fragment before the adapter exists.
 */
package com.tencent.tmf.sysweb.impl.controller.filechooser.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.res.Colors;
import app.res.Dimens;
import app.res.Ids;
import app.res.LayoutRes2;
import app.res.Styles;
import app.shortcut.AppShortcut;
import app.shortcut.ChooserItemListener;


import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BottomDialog {
    /**
     * Created eagerly so callers can set its fields before showing it.
     */
    public CustomDialog dialog = new CustomDialog();

    public static class CustomDialog extends DialogFragment {
        public List<AppShortcut> items;
        public ChooserItemListener itemListener;
        public View.OnClickListener cancelListener;
        /**
         * -1 means no background resource was given, and the layout's own background stays.
         */
        public int backgroundRes = -1;
        public OptionAdapter optionAdapter;
        /**
         * 1 selects a five-column grid; 0, -1 or any other value selects a linear list.
         */
        public int layoutType = -1;
        /**
         * A LinearLayoutManager orientation constant, or -1 for unset, which becomes VERTICAL for
         * the layout manager and the text row in the adapter.
         */
        public int orientation = -1;
        public LinearLayout backgroundLayout;
        public LinearLayout containerLayout;
        /**
         * Pixel sizes filled in onViewCreated; the row holders read them in their constructors, so
         * holders must not be built before that.
         */
        public int drawablePadding;
        public int normalMargin;
        public int tinyMargin;
        public int topIconSize;
        public int leftIconSize;
        /**
         * An inner class, so holders can reach the fragment's context and sizes through getOwner.
         */
        public class OptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
            public ChooserItemListener itemListener;
            public List<AppShortcut> items = Collections.emptyList();
            public int layoutType;
            public int orientation;

            /**
             * A null list becomes an empty one, so getItemCount returns 0 instead of throwing; the
             * third argument is stored as the orientation.
             */
            public OptionAdapter(List<AppShortcut> item, int layoutType, int stackFromEnd) {
                this.items = (item == null ? new ArrayList<AppShortcut>() : item);
                this.layoutType = layoutType;
                this.orientation = stackFromEnd;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // The holder type depends only on layoutType and orientation, and onBindViewHolder
                // repeats the same tests so that its casts match.
                if (layoutType == 1) {//grid
                    return new IconItemHolder(new LinearLayout(parent.getContext()));
                } else { //linear
                    if (this.orientation == LinearLayoutManager.HORIZONTAL) {
                        return new IconItemHolder(new LinearLayout(parent.getContext()));
                    } else {
                        // Vertical or unset orientation gets a full-width text row with a left
                        // icon.
                        return new TextItemHolder(new LinearLayout(parent.getContext()));
                    }
                }
            }


            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final AppShortcut item = items.get(position);
                if (layoutType == 1) { //grid
                    // Safe to cast because onCreateViewHolder built an IconItemHolder under the
                    // same grid test.
                    IconItemHolder h = ((IconItemHolder) holder);
                    h.label.setText(item.title);
                    h.label.setCompoundDrawablesWithIntrinsicBounds(null, IconItemHolder.scaleIcon(h,
                            item.icon),
                            null, null);
                    // The listener sits on the label, which fills the row, so a tap anywhere on
                    // the cell selects the item.
                    h.label.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The chosen item goes to itemListener, when one is set.
                            if (itemListener != null) {
                                itemListener.onItemSelected(item);
                            }
                        }
                    });
                } else { // linear
                    if (this.orientation == LinearLayoutManager.HORIZONTAL) {
                        IconItemHolder h = ((IconItemHolder) holder);
                        h.label.setText(item.title);
                        h.label.setCompoundDrawablesWithIntrinsicBounds(null, IconItemHolder.scaleIcon(h, item.icon), null, null);
                        h.label.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (itemListener != null) {
                                    itemListener.onItemSelected(item);
                                }
                            }
                        });
                    } else {
                        TextItemHolder h = (BottomDialog.CustomDialog.OptionAdapter.TextItemHolder) holder;
                        h.label.setText(item.title);
                        Drawable icon = null;
                        if (item.icon != null) {
                            // Icons must be BitmapDrawable; any other Drawable type fails this
                            // cast with a ClassCastException.
                            Bitmap bitmap = ((BitmapDrawable)item.icon).getBitmap();
                            // Scales the bitmap to a leftIconSize square with filtering; for
                            // example, a 48 px size turns a 192 px icon into 48x48.
                            Drawable bitmapDrawable = new BitmapDrawable(getOwner().getContext().getResources(), Bitmap.createScaledBitmap(bitmap, getOwner().leftIconSize, getOwner().leftIconSize, true));
                            Drawable.ConstantState state = bitmapDrawable.getConstantState();
                            if (state != null) {
                                // A fresh, mutated copy from the constant state keeps later
                                // changes through the DrawableCompat wrapper from affecting other
                                // drawables that share that state.
                                bitmapDrawable = state.newDrawable().mutate();
                            }
                            icon = DrawableCompat.wrap(bitmapDrawable);
                        }
                        // The icon goes on the left; a null icon leaves a text-only row.
                        h.label.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                        h.label.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (itemListener != null) {
                                    itemListener.onItemSelected(item);
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public int getItemCount() {
                return items.size();
            }

            private CustomDialog getOwner() {
                return CustomDialog.this;
            }

            public class IconItemHolder extends RecyclerView.ViewHolder {
                public TextView label;

                public IconItemHolder(View root) {
                    super(root);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    Context context = getAdapter().getOwner().getContext();
                    // Each cell is one fifth of the screen width, matching the five grid spans; on
                    // a 1080 px wide screen that is 216 px.
                    params.width = context.getResources().getDisplayMetrics().widthPixels / 5;
                    label = new TextView(root.getContext());
                    label.setLayoutParams(params);
                    label.setMaxLines(1);
                    label.setEllipsize(TextUtils.TruncateAt.END);
                    label.setGravity(Gravity.CENTER);
                    label.setTextColor(ContextCompat.getColor(root.getContext(), Colors.gray_font_dark));
                    label.setTextSize(TypedValue.COMPLEX_UNIT_PX, getAdapter().getOwner().getContext().getResources().getDimension(Dimens.font_small));
                    // tinyMargin and normalMargin are already set, because the adapter is only
                    // created inside onViewCreated after they are loaded.
                    label.setCompoundDrawablePadding(tinyMargin);
                    label.setPadding(0, normalMargin, 0, normalMargin);
                    // selectableItemBackground
                    TypedValue typedValue = new TypedValue();
                    root.getContext().getTheme()
                            .resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
                    // Uses the theme's selectableItemBackground so a tap shows touch feedback.
                    label.setBackgroundResource(typedValue.resourceId);
                    ((LinearLayout) root).addView(label);
                }

                /**
                 * Returns null for a null icon, so the row shows no top drawable; otherwise it
                 * scales the icon to a topIconSize square and prepares it the same way as the left
                 * icon.
                 */
                public static Drawable scaleIcon(IconItemHolder iconItemHolder, Drawable icon) {
                    Drawable drawable = null;
                    if (icon!= null) {
                        Bitmap bitmap = ((BitmapDrawable)icon).getBitmap();
                        Drawable bitmapDrawable = new BitmapDrawable(iconItemHolder.getAdapter().getOwner().getContext().getResources(), Bitmap.createScaledBitmap(bitmap, iconItemHolder.getAdapter().getOwner().topIconSize, iconItemHolder.getAdapter().getOwner().topIconSize, true));
                        Drawable.ConstantState state = bitmapDrawable.getConstantState();
                        if (state != null) {
                            bitmapDrawable = state.newDrawable().mutate();
                        }
                        drawable = DrawableCompat.wrap(bitmapDrawable);
                    }
                    return drawable;
                }

                private OptionAdapter getAdapter() {
                    return OptionAdapter.this;
                }

            }

            public class TextItemHolder extends RecyclerView.ViewHolder {
                public TextView label;

                public TextItemHolder(View root) {
                    super(root);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The root row spans the parent's width so the label can stretch across the
                    // list.
                    root.setLayoutParams(params);
                    label = new TextView(root.getContext());
                    label.setLayoutParams(params);
                    label.setMaxLines(1);
                    label.setEllipsize(TextUtils.TruncateAt.END);
                    label.setGravity(Gravity.CENTER_VERTICAL);
                    label.setTextColor(ContextCompat.getColor(root.getContext(), Colors.black));
                    label.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(Dimens.font_normal));
                    // drawablePadding holds the same dimension as normalMargin, so the gap between
                    // icon and text equals the row padding.
                    label.setCompoundDrawablePadding(drawablePadding);
                    label.setPadding(normalMargin, normalMargin, normalMargin, normalMargin);
                    // selectableItemBackground
                    TypedValue typedValue = new TypedValue();
                    root.getContext().getTheme()
                            .resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
                    label.setBackgroundResource(typedValue.resourceId);
                    ((LinearLayout) root).addView(label);
                }
            }
        }

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // STYLE_NO_TITLE drops the dialog title area, and Styles.BottomDialog supplies the
            // theme.
            setStyle(STYLE_NO_TITLE, Styles.BottomDialog);
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // attachToRoot is false because DialogFragment attaches the returned view to its
            // dialog itself.
            return inflater.inflate(LayoutRes2.layout_bottom_dialog, container, false);
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // These pixel sizes must be loaded before the adapter below creates any holder.
            normalMargin = getContext().getResources()
                    .getDimensionPixelSize(Dimens.app_normal_margin);
            tinyMargin = getContext().getResources().getDimensionPixelSize(Dimens.app_tiny_margin);
            drawablePadding = getContext().getResources()
                    .getDimensionPixelSize(Dimens.app_normal_margin);
            topIconSize = getContext().getResources().getDimensionPixelSize(Dimens.bottom_dialog_top_icon);
            leftIconSize = getContext().getResources().getDimensionPixelSize(Dimens.bottom_dialog_left_icon);
            setCancelable(true);
            // Later in this method this is set to false, and the later call is the one that stays
            // in effect.
            getDialog().setCanceledOnTouchOutside(true);
            backgroundLayout = (LinearLayout) view.findViewById(Ids.background);
            containerLayout = (LinearLayout) view.findViewById(Ids.container);


            // Without a caller-supplied listener, the cancel button dismisses this fragment.
            if (cancelListener == null) {
                cancelListener = new CancelClickListener(this);
            }
            view.findViewById(Ids.cancel).setOnClickListener(cancelListener);
            if (backgroundRes != -1) {
                backgroundLayout.setBackgroundResource(backgroundRes);
            }
            // optionAdapter is only assigned further down, so this refresh reaches an adapter only
            // if one is still held from an earlier call.
            if (layoutType != -1) {
                this.layoutType = layoutType;
                if (optionAdapter != null) {
                    optionAdapter.layoutType = layoutType;
                    optionAdapter.notifyDataSetChanged();
                }
            }

            // With null or empty items no RecyclerView is added, and the dialog shows only its
            // layout and cancel button.
            if (items != null && items.size() > 0) {
                final OptionAdapter adapter = new OptionAdapter(items, layoutType, orientation);
                adapter.itemListener = itemListener;
                // Unset orientation becomes VERTICAL for the layout manager, while the adapter
                // still receives -1 and chooses text rows.
                int managerOrientation = orientation == -1 ? LinearLayoutManager.VERTICAL : orientation;
                LinearLayoutManager adapterLayoutManager = null;
                // Type 0 and every value other than 1 get the same linear manager.
                if (layoutType == 0) {
                    adapterLayoutManager = new LinearLayoutManager(getContext(), managerOrientation, false);
                } else if (layoutType == 1) {
                    // Five spans match the one-fifth-screen cell width set in IconItemHolder;
                    // GridLayoutManager extends LinearLayoutManager, so the variable can hold it.
                    adapterLayoutManager = new GridLayoutManager(getContext(), 5, managerOrientation, false);
                } else {
                    adapterLayoutManager = new LinearLayoutManager(getContext(), managerOrientation, false);
                }
                RecyclerView recyclerView = new RecyclerView(getContext());
                recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                recyclerView.setLayoutManager(adapterLayoutManager);
                recyclerView.setAdapter(adapter);
                containerLayout.addView(recyclerView);
                // Kept so the layoutType and orientation refreshes can reach the adapter later.
                optionAdapter = adapter;
            }


            // The new adapter already received this orientation through its constructor, so this
            // sets the same value again and rebinds the rows.
            if (orientation != -1) {
                this.orientation = orientation;
                if (optionAdapter != null) {
                    optionAdapter.orientation = orientation;
                    optionAdapter.notifyDataSetChanged();
                }
            }
            // Pins the window to the screen bottom at full width and content height, with the
            // Styles.DialogAnimation enter and exit animations.
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            params.windowAnimations = Styles.DialogAnimation;
            window.setAttributes(params);

            // Overrides the earlier true, so touches outside the dialog do not close it.
            getDialog().setCanceledOnTouchOutside(false);

            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {

                    // Consuming every back key event means the back button never closes the
                    // dialog; only the cancel listener or code calling dismiss does.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    } else {
                        return false; // 默认返回 false
                    }
                }
            });
        }

    }
}
