/*
 * Feeds a list with two kinds of rows built from one mixed list. Entries 0 and 1 are lists of up
 * to three goods maps, shown as three-card header sections. Every later entry is a single goods
 * map, and the maps are laid out two per row with a purchase progress bar. getView picks the row
 * kind from getItemViewType, reuses or inflates the matching layout through a holder kept in the
 * view's tag, then binds the maps. Taps on cards and "more" links open activity screens through
 * Bundles; taps on add buttons go to the listener registered with setClickListener.
 */
package com.milefen.b2b2c.buyer.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;

import java.util.List;
import java.util.Map;

/**
 * Adapter whose row count and item indexing both assume items holds the two header lists first and
 * the goods maps after them.
 */
public class CloudPurchaseAdapter extends BaseAdapter {

    /**
     * Host activity, used for inflating layouts, resources, screen width and opening the detail
     * and classify screens.
     */
    BaseActivity activity;
    /**
     * Raw list held by reference: indexes 0 and 1 must hold Lists of Maps, and indexes 2 and up
     * must hold Maps.
     */
    List items;
    TextView titleView;
    /**
     * Holder for the goods row currently being bound; getView reassigns it on every call of that
     * row type.
     */
    ItemHolder itemHolder;
    /**
     * Holder for the header row currently being bound, reassigned on every call for positions 0
     * and 1.
     */
    TitleHolder titleHolder = null;

    /**
     * The list is assigned, not copied, so later edits to it show up in the count and the rows the
     * next time the list asks for them.
     */
    public CloudPurchaseAdapter(BaseActivity activity, List list, TextView titleView) {
        this.activity = activity;
        this.items = list;
        this.titleView = titleView;
    }

    /**
     * Two layouts are used: header rows (type 0) and goods rows (type 1), so recycled views only
     * ever come back to the position type that created them.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    // The first two rows are title sections; every further row shows two goods.
    @Override
    public int getCount() {
        // An empty list gives no rows, and a one-entry list gives only the first header row.
        if (items.size() == 0) {
            return 0;
        } else if (items.size() < 2) {
            return items.size();
        } else {
            // The division is integer division, so it already rounds down before Math.round sees
            // it. For example, 5 entries give (5-2+1)/2 = 2 goods rows, plus 2 headers = 4; 4
            // entries give 3/2 = 1, plus 2 = 3 rows.
            return Math.round((items.size() - 2 + 1) / 2) + 2;
        }
    }

    /**
     * Returns the position itself rather than a list entry, because one goods row maps to two
     * entries.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Positions 0 and 1 are the header sections; every other position is a two-goods row. This
     * must agree with getViewTypeCount and with the layout chosen in getView.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0 || position == 1) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Inflates or reuses the layout for the row type, caches its child views in a holder, then
     * binds the data for that position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);

        // A null convertView means nothing can be recycled, so the layout is inflated and its
        // views are looked up once.
        if (convertView == null) {
            switch (itemViewType) {
                case 0:
                    // Inflated with a null parent, so the root view does not take layout params
                    // from the list.
                    convertView = activity.getLayoutInflater().inflate(R.layout.item_cloud_purchase_title, null);
                    titleHolder = new TitleHolder();

                    titleHolder.nameView1 = (TextView) convertView.findViewById(R.id.tv_item_cloud_purchase_name_1);
                    titleHolder.nameView2 = (TextView) convertView.findViewById(R.id.tv_item_cloud_purchase_name_2);
                    titleHolder.nameView3 = (TextView) convertView.findViewById(R.id.tv_item_cloud_purchase_name_3);
                    titleHolder.titleText = (TextView) convertView.findViewById(R.id.tv_item_cloud_purchase_title);
                    titleHolder.moreView = (TextView) convertView.findViewById(R.id.tv_item_cloud_purchase_more);

                    titleHolder.imageView1 = (SimpleDraweeView) convertView.findViewById(R.id.iv_item_cloud_purchase_1);
                    titleHolder.imageView2 = (SimpleDraweeView) convertView.findViewById(R.id.iv_item_cloud_purchase_2);
                    titleHolder.imageView3 = (SimpleDraweeView) convertView.findViewById(R.id.iv_item_cloud_purchase_3);

                    titleHolder.layout1 = (RelativeLayout) convertView.findViewById(R.id.layout_item_cloud_purchase_1);
                    titleHolder.layout2 = (RelativeLayout) convertView.findViewById(R.id.layout_item_cloud_purchase_2);
                    titleHolder.layout3 = (RelativeLayout) convertView.findViewById(R.id.layout_item_cloud_purchase_3);

                    titleHolder.typeView1 = (ImageView) convertView.findViewById(R.id.iv_item_cloud_purchase_type_1);
                    titleHolder.typeView2 = (ImageView) convertView.findViewById(R.id.iv_item_cloud_purchase_type_2);
                    titleHolder.typeView3 = (ImageView) convertView.findViewById(R.id.iv_item_cloud_purchase_type_3);

                    titleHolder.itemTextView1 = (TextView) convertView.findViewById(R.id.tv_item_cloud_purchase_1);
                    titleHolder.itemTextView2 = (TextView) convertView.findViewById(R.id.tv_item_cloud_purchase_2);

                    // Storing the holder in the tag lets a recycled view skip every findViewById
                    // call.
                    convertView.setTag(titleHolder);
                    break;
                case 1:
                    // Goods rows get their own layout with two cells, progress bars, add buttons
                    // and a heading block.
                    convertView = activity.getLayoutInflater().inflate(R.layout.item_cloud_purchase, null);
                    itemHolder = new ItemHolder();

                    itemHolder.nameView1 = (TextView) convertView.findViewById(R.id.tv_item_cloud_purchase_name_1);
                    itemHolder.nameView2 = (TextView) convertView.findViewById(R.id.tv_item_cloud_purchase_name_2);
                    itemHolder.progressText1 = (TextView) convertView.findViewById(R.id.tv_item_cloud_purchase_progress_1);
                    itemHolder.progressText2 = (TextView) convertView.findViewById(R.id.tv_item_cloud_purchase_progress_2);

                    itemHolder.moreView = (TextView) convertView.findViewById(R.id.tv_item_cloud_purchase_more);
                    itemHolder.addView1 = (TextView) convertView.findViewById(R.id.tv_item_cloud_purchase_add_1);
                    itemHolder.addView2 = (TextView) convertView.findViewById(R.id.tv_item_cloud_purchase_add_2);

                    itemHolder.typeView1 = (ImageView) convertView.findViewById(R.id.iv_item_cloud_purchase_type_1);
                    itemHolder.typeView2 = (ImageView) convertView.findViewById(R.id.iv_item_cloud_purchase_type_2);

                    itemHolder.imageView1 = (SimpleDraweeView) convertView.findViewById(R.id.iv_item_cloud_purchase_1);
                    itemHolder.imageView2 = (SimpleDraweeView) convertView.findViewById(R.id.iv_item_cloud_purchase_2);

                    itemHolder.progressBar1 = (ProgressBar) convertView.findViewById(R.id.pbar_item_cloud_purchase_1);
                    itemHolder.progressBar2 = (ProgressBar) convertView.findViewById(R.id.pbar_item_cloud_purchase_2);

                    itemHolder.layout1 = (RelativeLayout) convertView.findViewById(R.id.layout_item_cloud_purchase_1);
                    itemHolder.layout2 = (RelativeLayout) convertView.findViewById(R.id.layout_item_cloud_purchase_2);
                    itemHolder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.layout_item_cloud_purchase_title);

                    convertView.setTag(itemHolder);
                    break;
            }
        } else {
            // A recycled view already carries the holder of its own type, because getItemViewType
            // keeps the two layouts apart.
            switch (itemViewType) {
                case 0:
                    titleHolder = (TitleHolder) convertView.getTag();
                    break;
                case 1:
                    itemHolder = (ItemHolder) convertView.getTag();
                    break;
            }
        }

        switch (itemViewType) {
            case 0:
                // Header rows read a nested List from items; it must hold between zero and three
                // maps.
                final List list2 = (List) items.get(position);
                if (position == 0) {
                    // The first header hides its "more" link. Header views are recycled between
                    // positions 0 and 1, so visibility is set on every bind.
                    titleHolder.titleText.setText("最新揭晓");
                    titleHolder.moreView.setVisibility(View.GONE);
                    // An empty section hides all three cards. With more than three maps no branch
                    // matches, and the recycled cards keep their previous contents.
                    if (list2.size() == 0) {
                        titleHolder.layout1.setVisibility(View.GONE);
                        titleHolder.layout2.setVisibility(View.GONE);
                        titleHolder.layout3.setVisibility(View.GONE);
                    } else if (list2.size() == 1) {
                        // The unused cards are INVISIBLE rather than GONE, so they still take up
                        // layout space and the single card keeps its place and width.
                        titleHolder.layout1.setVisibility(View.VISIBLE);
                        titleHolder.layout2.setVisibility(View.INVISIBLE);
                        titleHolder.layout3.setVisibility(View.INVISIBLE);
                        // These two text views are shown only when enough cards are filled; one
                        // card hides both, two cards show the first, three show both.
                        titleHolder.itemTextView1.setVisibility(View.GONE);
                        titleHolder.itemTextView2.setVisibility(View.GONE);
                        // The map is declared final so the click listener below can capture it;
                        // each card opens the detail screen for its own map.
                        final Map map = (Map) list2.get(0);
                        titleHolder.layout1.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                // The "" prefix turns any id value, including a missing one, into
                                // a String for the Bundle key "lottery_id".
                                bundle.putString("lottery_id", "" + String.valueOf(map.get("id")));
                                activity.openCloudPurchaseDetail(bundle);
                            }
                        });
                        BaseActivity.loadImage(("" + map.get("primary_photo")), titleHolder.imageView1);
                        titleHolder.nameView1.setText("1111");
                        // A least_rmb of "1" hides the type badge and "10" shows it. Any other
                        // value leaves the badge as the recycled view had it.
                        if (("" + map.get("least_rmb")).equals("1")) {
                            titleHolder.typeView1.setVisibility(View.GONE);
                        } else if (("" + map.get("least_rmb")).equals("10")) {
                            titleHolder.typeView1.setVisibility(View.VISIBLE);
                        }
                        // The first header shows the winner from lucky_username, framed by fixed
                        // text.
                        titleHolder.nameView1.setText("恭喜" + map.get("lucky_username") + "中奖");
                    } else if (list2.size() == 2) {
                        // With two maps, the third card is kept in place but invisible, and the
                        // first two cards are wired to their own maps.
                        titleHolder.layout1.setVisibility(View.VISIBLE);
                        titleHolder.layout2.setVisibility(View.VISIBLE);
                        titleHolder.layout3.setVisibility(View.INVISIBLE);
                        titleHolder.itemTextView1.setVisibility(View.VISIBLE);
                        titleHolder.itemTextView2.setVisibility(View.GONE);
                        final Map map = (Map) list2.get(0);
                        final Map map2 = (Map) list2.get(1);
                        titleHolder.layout1.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putString("lottery_id", "" + String.valueOf(map.get("id")));
                                activity.openCloudPurchaseDetail(bundle);
                            }
                        });
                        titleHolder.layout2.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putString("lottery_id", "" + String.valueOf(map2.get("id")));
                                activity.openCloudPurchaseDetail(bundle);
                            }
                        });
                        // Each filled card sets its own badge from its own map; badges for empty
                        // cards are not touched.
                        if (("" + map.get("least_rmb")).equals("1")) {
                            titleHolder.typeView1.setVisibility(View.GONE);
                        } else if (("" + map.get("least_rmb")).equals("10")) {
                            titleHolder.typeView1.setVisibility(View.VISIBLE);
                        }
                        if (("" + map2.get("least_rmb")).equals("1")) {
                            titleHolder.typeView2.setVisibility(View.GONE);
                        } else if (("" + map2.get("least_rmb")).equals("10")) {
                            titleHolder.typeView2.setVisibility(View.VISIBLE);
                        }
                        BaseActivity.loadImage(("" + map.get("primary_photo")), titleHolder.imageView1);
                        BaseActivity.loadImage(("" + map2.get("primary_photo")), titleHolder.imageView2);
                        titleHolder.nameView1.setText("恭喜" + map.get("lucky_username") + "中奖");
                        titleHolder.nameView2.setText("恭喜" + map2.get("lucky_username") + "中奖");
                    } else if (list2.size() == 3) {
                        // With three maps every card and both text views are shown, and each card
                        // gets its own listener, badge, image and winner text.
                        titleHolder.layout1.setVisibility(View.VISIBLE);
                        titleHolder.layout2.setVisibility(View.VISIBLE);
                        titleHolder.layout3.setVisibility(View.VISIBLE);
                        titleHolder.itemTextView1.setVisibility(View.VISIBLE);
                        titleHolder.itemTextView2.setVisibility(View.VISIBLE);
                        final Map map = (Map) list2.get(0);
                        final Map map2 = (Map) list2.get(1);
                        final Map map3 = (Map) list2.get(2);
                        titleHolder.layout1.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putString("lottery_id", "" + String.valueOf(map.get("id")));
                                activity.openCloudPurchaseDetail(bundle);
                            }
                        });
                        titleHolder.layout2.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putString("lottery_id", "" + String.valueOf(map2.get("id")));
                                activity.openCloudPurchaseDetail(bundle);
                            }
                        });
                        titleHolder.layout3.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putString("lottery_id", "" + String.valueOf(map3.get("id")));
                                activity.openCloudPurchaseDetail(bundle);
                            }
                        });
                        if (("" + map.get("least_rmb")).equals("1")) {
                            titleHolder.typeView1.setVisibility(View.GONE);
                        } else if (("" + map.get("least_rmb")).equals("10")) {
                            titleHolder.typeView1.setVisibility(View.VISIBLE);
                        }
                        if (("" + map2.get("least_rmb")).equals("1")) {
                            titleHolder.typeView2.setVisibility(View.GONE);
                        } else if (("" + map2.get("least_rmb")).equals("10")) {
                            titleHolder.typeView2.setVisibility(View.VISIBLE);
                        }
                        if (("" + map3.get("least_rmb")).equals("1")) {
                            titleHolder.typeView3.setVisibility(View.GONE);
                        } else if (("" + map3.get("least_rmb")).equals("10")) {
                            titleHolder.typeView3.setVisibility(View.VISIBLE);
                        }
                        BaseActivity.loadImage(("" + map.get("primary_photo")), titleHolder.imageView1);
                        BaseActivity.loadImage(("" + map2.get("primary_photo")), titleHolder.imageView2);
                        BaseActivity.loadImage(("" + map3.get("primary_photo")), titleHolder.imageView3);
                        titleHolder.nameView1.setText("恭喜" + map.get("lucky_username") + "中奖");
                        titleHolder.nameView2.setText("恭喜" + map2.get("lucky_username") + "中奖");
                        titleHolder.nameView3.setText("恭喜" + map3.get("lucky_username") + "中奖");
                    }
                } else if (position == 1) {
                    // The second header binds the same card layout, but shows goods_name instead
                    // of a winner line.
                    if (list2.size() == 0) {
                        titleHolder.layout1.setVisibility(View.GONE);
                        titleHolder.layout2.setVisibility(View.GONE);
                        titleHolder.layout3.setVisibility(View.GONE);
                    } else if (list2.size() == 1) {
                        titleHolder.layout1.setVisibility(View.VISIBLE);
                        titleHolder.layout2.setVisibility(View.INVISIBLE);
                        titleHolder.layout3.setVisibility(View.INVISIBLE);
                        titleHolder.itemTextView1.setVisibility(View.GONE);
                        titleHolder.itemTextView2.setVisibility(View.GONE);
                        final Map map = (Map) list2.get(0);
                        titleHolder.layout1.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putString("lottery_id", "" + String.valueOf(map.get("id")));
                                activity.openCloudPurchaseDetail(bundle);
                            }
                        });
                        if (("" + map.get("least_rmb")).equals("1")) {
                            titleHolder.typeView1.setVisibility(View.GONE);
                        } else if (("" + map.get("least_rmb")).equals("10")) {
                            titleHolder.typeView1.setVisibility(View.VISIBLE);
                        }
                        BaseActivity.loadImage(("" + map.get("primary_photo")), titleHolder.imageView1);
                        // A missing goods_name shows as the text "null", because the value is
                        // joined to a String.
                        titleHolder.nameView1.setText("" + map.get("goods_name"));
                    } else if (list2.size() == 2) {
                        // Two goods in the second header: the third card keeps its space but is
                        // hidden.
                        titleHolder.layout1.setVisibility(View.VISIBLE);
                        titleHolder.layout2.setVisibility(View.VISIBLE);
                        titleHolder.layout3.setVisibility(View.INVISIBLE);
                        titleHolder.itemTextView1.setVisibility(View.VISIBLE);
                        titleHolder.itemTextView2.setVisibility(View.GONE);
                        final Map map = (Map) list2.get(0);
                        final Map map2 = (Map) list2.get(1);
                        titleHolder.layout1.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putString("lottery_id", "" + String.valueOf(map.get("id")));
                                activity.openCloudPurchaseDetail(bundle);
                            }
                        });
                        titleHolder.layout2.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putString("lottery_id", "" + String.valueOf(map2.get("id")));
                                activity.openCloudPurchaseDetail(bundle);
                            }
                        });
                        if (("" + map.get("least_rmb")).equals("1")) {
                            titleHolder.typeView1.setVisibility(View.GONE);
                        } else if (("" + map.get("least_rmb")).equals("10")) {
                            titleHolder.typeView1.setVisibility(View.VISIBLE);
                        }
                        if (("" + map2.get("least_rmb")).equals("1")) {
                            titleHolder.typeView2.setVisibility(View.GONE);
                        } else if (("" + map2.get("least_rmb")).equals("10")) {
                            titleHolder.typeView2.setVisibility(View.VISIBLE);
                        }
                        BaseActivity.loadImage(("" + map.get("primary_photo")), titleHolder.imageView1);
                        BaseActivity.loadImage(("" + map2.get("primary_photo")), titleHolder.imageView2);
                        titleHolder.nameView1.setText("" + map.get("goods_name"));
                        titleHolder.nameView2.setText("" + map2.get("goods_name"));
                    } else if (list2.size() == 3) {
                        // Three goods fill every card in the second header.
                        titleHolder.layout1.setVisibility(View.VISIBLE);
                        titleHolder.layout2.setVisibility(View.VISIBLE);
                        titleHolder.layout3.setVisibility(View.VISIBLE);
                        titleHolder.itemTextView1.setVisibility(View.VISIBLE);
                        titleHolder.itemTextView2.setVisibility(View.VISIBLE);
                        final Map map = (Map) list2.get(0);
                        final Map map2 = (Map) list2.get(1);
                        final Map map3 = (Map) list2.get(2);
                        titleHolder.layout1.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putString("lottery_id", "" + String.valueOf(map.get("id")));
                                activity.openCloudPurchaseDetail(bundle);
                            }
                        });
                        titleHolder.layout2.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putString("lottery_id", "" + String.valueOf(map2.get("id")));
                                activity.openCloudPurchaseDetail(bundle);
                            }
                        });
                        titleHolder.layout3.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putString("lottery_id", "" + String.valueOf(map3.get("id")));
                                activity.openCloudPurchaseDetail(bundle);
                            }
                        });
                        if (("" + map.get("least_rmb")).equals("1")) {
                            titleHolder.typeView1.setVisibility(View.GONE);
                        } else if (("" + map.get("least_rmb")).equals("10")) {
                            titleHolder.typeView1.setVisibility(View.VISIBLE);
                        }
                        if (("" + map2.get("least_rmb")).equals("1")) {
                            titleHolder.typeView2.setVisibility(View.GONE);
                        } else if (("" + map2.get("least_rmb")).equals("10")) {
                            titleHolder.typeView2.setVisibility(View.VISIBLE);
                        }
                        if (("" + map3.get("least_rmb")).equals("1")) {
                            titleHolder.typeView3.setVisibility(View.GONE);
                        } else if (("" + map3.get("least_rmb")).equals("10")) {
                            titleHolder.typeView3.setVisibility(View.VISIBLE);
                        }
                        BaseActivity.loadImage(("" + map.get("primary_photo")), titleHolder.imageView1);
                        BaseActivity.loadImage(("" + map2.get("primary_photo")), titleHolder.imageView2);
                        BaseActivity.loadImage(("" + map3.get("primary_photo")), titleHolder.imageView3);
                        titleHolder.nameView1.setText("" + map.get("goods_name"));
                        titleHolder.nameView2.setText("" + map2.get("goods_name"));
                        titleHolder.nameView3.setText("" + map3.get("goods_name"));
                    }
                    // Heading and "more" link are set after the cards, for every list size, so a
                    // view recycled from position 0 gets both back.
                    titleHolder.titleText.setText("上架新品");
                    titleHolder.moreView.setVisibility(View.VISIBLE);
                    // The "more" link opens the goods list with orderby set to addTime.
                    titleHolder.moreView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("orderby", "addTime");
                            activity.openCloudGoodsClassify(bundle);
                        }
                    });
                }
                break;
            case 1:
                // Only the first goods row, at position 2, shows the heading block above the grid;
                // the rest hide it, because recycled rows may carry it.
                if (position == 2) {
                    itemHolder.titleLayout.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.titleLayout.setVisibility(View.GONE);
                }

                // Shifting by one makes position * 2 the index of the left item. Position 2 reads
                // entries 2 and 3; position 3 reads entries 4 and 5.
                position = position - 1;
                final Map map = (Map) items.get(position * 2);
                itemHolder.nameView1.setText("" + map.get("goods_name"));

                // Progress is a whole percentage from integer division. For example, 37 purchases
                // against a goods_price of 200 give 3700 / 200 = 18, shown as "18%". Values that
                // are not integers make Integer.valueOf throw NumberFormatException, and a price
                // of 0 throws ArithmeticException.
                int p = ((Integer.valueOf(("" + map.get("purchased_times"))) * 100) /
                        (Integer.valueOf(("" + map.get("goods_price")))));
                itemHolder.progressBar1.setProgress(p);
                itemHolder.progressText1.setText("开奖进度" + p + "%");

                // The image URL is turned into a String first, so a missing photo reaches
                // loadImage as "null".
                BaseActivity.loadImage(("" + map.get("primary_photo")), itemHolder.imageView1);

                // The badge uses the same least_rmb rule as the headers: "1" hides it, "10" shows
                // it, anything else leaves it unchanged.
                if (("" + map.get("least_rmb")).equals("1")) {
                    itemHolder.typeView1.setVisibility(View.GONE);
                } else if (("" + map.get("least_rmb")).equals("10")) {
                    itemHolder.typeView1.setVisibility(View.VISIBLE);
                }

                // Tapping the left cell opens the detail screen for this map's id.
                itemHolder.layout1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("lottery_id", "" + String.valueOf(map.get("id")));
                        activity.openCloudPurchaseDetail(bundle);
                    }
                });
                // The right cell exists unless the left item is the last entry. With 5 entries,
                // position 3 gives index 5, which equals the size, so the right cell is hidden.
                if ((position * 2 + 1) != items.size()) {
                    final Map map2 = (Map) items.get(position * 2 + 1);

                    itemHolder.layout2.setVisibility(View.VISIBLE);
                    // goods_price is read with toString, so it must be present. An empty price
                    // takes the divide-by-one branch, where 2 purchases show as 200.
                    if (map2.get("goods_price").toString().equals("")) {
                        int q = ((Integer.valueOf(("" + map2.get("purchased_times"))) * 100) /
                                (Integer.valueOf(1)));
                        itemHolder.progressBar2.setProgress(q);
                        itemHolder.progressText2.setText("开奖进度" + q + "%");
                    } else {
                        // Same whole-percentage formula as the left cell, applied to the right
                        // item.
                        int q = ((Integer.valueOf(("" + map2.get("purchased_times"))) * 100) /
                                (Integer.valueOf(("" + map2.get("goods_price")))));
                        itemHolder.progressBar2.setProgress(q);
                        itemHolder.progressText2.setText("开奖进度" + q + "%");
                    }

                    // The card background is set again each time, because the else branch below
                    // swaps it out on recycled rows.
                    itemHolder.layout2.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_cloud_purchase_item));
                    itemHolder.nameView2.setText("" + map2.get("goods_name"));

                    BaseActivity.loadImage(("" + map2.get("primary_photo")), itemHolder.imageView2);

                    // The add button reports the right item and its window position to the
                    // registered HolderClickListener.
                    itemHolder.addView2.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // getLocationInWindow fills the two slots with the button's x and y in
                            // window pixels, and these are passed on as startPoint.
                            int[] cacheLocation = new int[2];
                            v.getLocationInWindow(cacheLocation);

                            itemHolder.imageView2.getDrawable();
                            clickListener.onHolderClick(map2, cacheLocation);
                        }
                    });
                    if (("" + map2.get("least_rmb")).equals("1")) {
                        itemHolder.typeView2.setVisibility(View.GONE);
                    } else if (("" + map2.get("least_rmb")).equals("10")) {
                        itemHolder.typeView2.setVisibility(View.VISIBLE);
                    }

                    // Sizes the right image as a square of half the screen width minus 10 dp. For
                    // a 1080 px screen where 10 dp is 30 px, that is 540 - 30 = 510 px per side.
                    ViewGroup.LayoutParams para72 = itemHolder.imageView2.getLayoutParams();
                    para72.width = activity.getScreenWidth() / 2 - BaseActivity.dpToPx(activity, 10.0F);
                    para72.height = activity.getScreenWidth() / 2 - BaseActivity.dpToPx(activity, 10.0F);
                    itemHolder.imageView2.setLayoutParams(para72);

                    // Tapping the right cell opens the detail screen for the right item's id.
                    itemHolder.layout2.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("lottery_id", "" + String.valueOf(map2.get("id")));
                            activity.openCloudPurchaseDetail(bundle);
                        }
                    });
                } else {
                    // INVISIBLE keeps the empty right slot's space, so the left cell stays at half
                    // width on the last row.
                    itemHolder.layout2.setVisibility(View.INVISIBLE);
                    itemHolder.layout2.setBackgroundDrawable(activity.getResources().getDrawable(R.color.light_gray));
                }
                // The goods row's "more" link opens the goods list with orderby set to popularity.
                itemHolder.moreView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("orderby", "popularity");
                        activity.openCloudGoodsClassify(bundle);
                    }
                });

                // The left add button passes the left item and its window position to the
                // listener, but only once one has been set.
                itemHolder.addView1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            int[] cacheLocation = new int[2];
                            v.getLocationInWindow(cacheLocation);

                            itemHolder.imageView1.getDrawable();
                            clickListener.onHolderClick(map, cacheLocation);
                        }
                    }
                });

                // The left image gets the same half-screen square size as the right one, set on
                // every bind because the view may be recycled.
                ViewGroup.LayoutParams para6 = itemHolder.imageView1.getLayoutParams();
                para6.width = activity.getScreenWidth() / 2 - BaseActivity.dpToPx(activity, 10.0F);
                para6.height = activity.getScreenWidth() / 2 - BaseActivity.dpToPx(activity, 10.0F);
                itemHolder.imageView1.setLayoutParams(para6);
                break;
        }

        // The returned view carries its holder in the tag, ready for reuse at another position of
        // the same type.
        return convertView;
    }

    /**
     * Receives add-button taps from goods rows; it is null until setClickListener is called.
     */
    private HolderClickListener clickListener;

    /**
     * Replaces any earlier listener; rows already bound pick up the new one, because their click
     * handlers read this field when tapped.
     */
    public void setClickListener(HolderClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Callback for add-button taps, given the tapped goods map and the button's window coordinates
     * as a two-element array.
     */
    public interface HolderClickListener {
        void onHolderClick(Map map, int[] startPoint);
    }

    //--------------------------------------------Holder---------------------------------------------
    class ItemHolder {
        /**
         * Cached child views of one two-cell goods row; the views with 1 belong to the left cell
         * and those with 2 to the right cell.
         */
        TextView nameView1, nameView2, progressText1, progressText2, moreView, addView1, addView2;
        ImageView typeView1, typeView2;
        SimpleDraweeView imageView1, imageView2;
        ProgressBar progressBar1, progressBar2;
        RelativeLayout layout1, layout2, titleLayout;
    }

    class TitleHolder {
        /**
         * Cached child views of one three-card header row; the numbered views belong to cards one
         * to three in order.
         */
        TextView nameView1, nameView2, nameView3, titleText, moreView;
        SimpleDraweeView imageView1, imageView2, imageView3;
        RelativeLayout layout1, layout2, layout3;
        ImageView typeView1, typeView2, typeView3;
        TextView itemTextView1, itemTextView2;
    }

}
