/*
 * Builds the header and cell views for a grid whose first column labels each row and whose other
 * columns each show one slot. Three caller-owned lists feed it: titleData gives the column
 * headings, dataList gives each cell's text, and reveArrayList gives each cell's Reve state. Rows
 * are counted from dataList and columns from titleData. getTitleView sizes each heading from
 * screenWidth and scaleName. getTableCellView reuses or inflates row_items, then sizes it, colors
 * and splits the text, toggles the marker icons, picks backgrounds from status codes, and tags
 * both clickable halves with the slot's data for the shared listeners.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvotix.activity.R;
import com.zalvotix.bean.Reve;
import com.zalvotix.tool.DensityUtil;
import com.zalvotix.tool.DensityUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 数据加载适配器
 */

public class VHTableAdapter implements VHBaseAdapter {
    private static final String TAG = "VHTableAdapter";

    private Context context;

    //标题头
    private ArrayList<String> titleData;

    //数据源
    private ArrayList<ArrayList<String>> dataList;

    //数据源
    private ArrayList<ArrayList<Reve>> reveArrayList;

    /**
     * Reassigned on every getTableCellView call, so these point at the views of the cell bound
     * most recently rather than at any one cell.
     */
    private ImageView apport, memberRemark;
    private TextView arrive;
    /**
     * Pixel width supplied by the caller. The width of every heading except the first is a share
     * of it after a fixed deduction.
     */
    private int screenWidth;
    /**
     * Only the exact string "small" selects the compact layout, with shorter titles, narrower
     * columns and rows that split the screen height; any other value selects the regular layout.
     */
    private String scaleName;

    private OnProgressListener onProgressListener;


    /**
     * Shared by both halves of every content cell; the listener tells cells apart by the view tags
     * set during binding.
     */
    private View.OnLongClickListener mOnLongClickListener;
    /**
     * Shared by header views and cell halves. Headers carry a reve_column tag and cell halves
     * carry the reservation tags.
     */
    private View.OnClickListener mOnClickListener;

    /**
     * Keeps the caller's lists by reference without copying, so later edits to them appear the
     * next time cells are bound. dataList and reveArrayList are read with the same row and column
     * positions.
     */
    public VHTableAdapter(Context context,
                          ArrayList<String> titleData,
                          ArrayList<ArrayList<String>> dataList,
                          ArrayList<ArrayList<Reve>> reveArrayList,
                          View.OnLongClickListener onLongClickListener,
                          int screenWidth,
                          View.OnClickListener clickListener,
                          String scaleName) {
        this.context = context;

        this.titleData = titleData;
        this.dataList = dataList;
        this.reveArrayList = reveArrayList;
        mOnLongClickListener = onLongClickListener;
        mOnClickListener = clickListener;
        this.screenWidth = screenWidth;
        this.scaleName = scaleName;
    }

    /**
     * Counted from dataList, while cell state comes from reveArrayList. A row at or beyond
     * reveArrayList's size gets a sized view with no text or slot state.
     */
    public int getContentRows() {
        return dataList.size();
    }

    /**
     * One column per title; the first column holds the row labels.
     */
    public int getContentColumn() {
        return titleData.size();
    }

    /**
     * Creates a new TextView on each call rather than reusing one. Column 0 gets fixed 32-pixel
     * side padding and no explicit width; every other column gets a computed width.
     */
    public View getTitleView(int column, ViewGroup parent) {
        TextView v = new TextView(context);
        v.setBackgroundResource(R.drawable.bg_shape_gray_row);
        if (column == 0) {
            v.setPadding(32, DensityUtils.dp2px(context, 10), 32, DensityUtils.dp2px(context, 10));
        } else {
            v.setPadding(0, DensityUtils.dp2px(context, 5), 0, DensityUtils.dp2px(context, 5));
            // Compact layout: the width left after 170 px is split evenly over every column but
            // the first. With screenWidth 1080 and 5 titles, (1080 - 170) / 4 = 227 px. The
            // divisor counts the non-first columns, so at least two titles are expected.
            if (scaleName.equals("small")) {
                v.setWidth((screenWidth - 170) / (titleData.size() - 1));
            } else {
                // Up to three titles share the width left after 200 px. With more titles, each
                // column is fixed at half of that width. With screenWidth 1080: 2 titles give 880
                // px, 3 titles give 880 / 2 = 440 px, and 6 titles also give 440 px.
                if (titleData.size() <= 3) {
                    v.setWidth((screenWidth - 200) / (titleData.size() - 1));
                } else {

                    v.setWidth((screenWidth - 200) / 2);
                }
            }
        }
        // Uses the same 50 dp as the regular-layout cell row height.
        v.setHeight(DensityUtil.dip2px(context, 50));
        // A column index at or past titleData's size skips all text setup. The view is returned
        // with only its background, padding and size.
        if (column < titleData.size()) {
            String title = titleData.get(column);
            // Titles are cut to 10 characters in the regular layout and to 2 in the compact one,
            // so "Wednesday" shows as "We" when compact. A null title is passed to setText
            // unchanged.
            int len = !scaleName.equals("small") ? 10 : 2;
            if (title != null && title.length() > len) {
                v.setText(title.substring(0, len));

            } else {
                v.setText(title);
            }
            v.setGravity(Gravity.CENTER);
            v.setTextColor(context.getResources().getColor(com.luck.picture.lib.R.color.black));
            v.setTextSize(15);
            v.setOnClickListener(mOnClickListener);
            // Lets the shared click listener read which header column was tapped.
            v.setTag(R.id.reve_column, column);
            v.getPaint().setFakeBoldText(true);
        }
        return v;
    }

    /**
     * Reuses contentView when one is given and otherwise inflates row_items. A reused view keeps
     * any property that this call does not set again.
     */
    public View getTableCellView(final int row, final int column, View contentView, final ViewGroup parent) {
        // Empties the parent container first. The inflation below uses parent only for layout
        // parameters and does not attach the view to it.
        parent.removeAllViews();

        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.row_items, parent, false);
        }
        LinearLayout rl = contentView.findViewById(R.id.ll);
        TextView secondStartLine = contentView.findViewById(R.id.second_textview_start_line);
        TextView txt = (TextView) contentView.findViewById(R.id.content);
        txt.setGravity(Gravity.CENTER_VERTICAL);
        TextView firstStart = contentView.findViewById(R.id.first_textview_start);
        TextView secondStart = contentView.findViewById(R.id.second_textview_start);
        apport = contentView.findViewById(R.id.apport);
        memberRemark = contentView.findViewById(R.id.memberremark);
        arrive = contentView.findViewById(R.id.isarrive);
        ProgressBar progressBar = contentView.findViewById(R.id.bar);
        FrameLayout rowfr = contentView.findViewById(R.id.rowfr);
        ViewGroup.LayoutParams rowfrParams = rowfr.getLayoutParams();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (scaleName.equals("small")) {
            // Compact rows split the screen height left after 228 dp over reveArrayList.size() - 1
            // rows. For example, if heightPixels is 2000, 228 dp comes to 684 px and there are 8
            // rows, each row is (2000 - 684) / 7 = 188 px.
            rowfrParams.height = (dm.heightPixels - DensityUtils.dp2px(context, 228)) / (reveArrayList.size() - 1);
            FrameLayout.LayoutParams txtParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            txtParams.setMargins(DensityUtils.dp2px(context, 0), DensityUtils.dp2px(context, 0), 0, 0);
            txt.setLayoutParams(txtParams);
        } else {
            rowfrParams.height = DensityUtils.dp2px(context, 50);
            FrameLayout.LayoutParams txtParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            // The left and top margins are converted from dp, while the right margin of 23 is raw
            // pixels.
            txtParams.setMargins(DensityUtils.dp2px(context, 23), DensityUtils.dp2px(context, 18), 23, 0);
            txt.setLayoutParams(txtParams);
        }
        // Setting the params again is what requests a new layout; changing the height field alone
        // does not.
        rowfr.setLayoutParams(rowfrParams);

        // The first column is the row label, with brand-colored bold text on the gray shape. Its
        // background is replaced again further down when the row has slot state.
        if (column == 0) {
            txt.setTextColor(context.getResources().getColor(R.color.brand_color));
            txt.getPaint().setFakeBoldText(true);
            rl.setBackgroundResource(R.drawable.bg_shape_gray);
        } else {
            FrameLayout.LayoutParams apportParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            FrameLayout.LayoutParams arriveParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );

            // Text and arrive-marker offsets depend on isAppoint and getConfrimArrive, and the
            // four checks cover each combination exactly once. Text left margin is 13 dp with
            // neither flag, 25 dp with arrival only, 35 dp with appointment only and 40 dp with
            // both. The arrive marker moves only when arrival is confirmed: 13 dp alone, 30 dp
            // with an appointment.
            if (row < reveArrayList.size() && column < reveArrayList.get(row).size()) {
                if (reveArrayList.get(row).get(column).isAppoint() && reveArrayList.get(row).get(column).getConfrimArrive()) {
                    arriveParams.setMargins(DensityUtils.dp2px(context, 30), DensityUtils.dp2px(context, 18), 0, 0);
                    apportParams.setMargins(DensityUtils.dp2px(context, 40), DensityUtils.dp2px(context, 5), 23, 0);
                }
                if (reveArrayList.get(row).get(column).isAppoint() && !reveArrayList.get(row).get(column).getConfrimArrive()) {
                    apportParams.setMargins(DensityUtils.dp2px(context, 35), DensityUtils.dp2px(context, 5), 23, 0);
                }
                if (reveArrayList.get(row).get(column).getConfrimArrive() && !reveArrayList.get(row).get(column).isAppoint()) {
                    arriveParams.setMargins(DensityUtils.dp2px(context, 13), DensityUtils.dp2px(context, 18), 0, 0);
                    apportParams.setMargins(DensityUtils.dp2px(context, 25), DensityUtils.dp2px(context, 5), 23, 0);
                }
                if (!reveArrayList.get(row).get(column).isAppoint() && !reveArrayList.get(row).get(column).getConfrimArrive()) {
                    apportParams.setMargins(DensityUtils.dp2px(context, 13), DensityUtils.dp2px(context, 5), 23, 0);
                }
                // arriveParams keeps zero margins unless arrival is confirmed. apportParams is
                // applied to the content text, not to the apport icon.
                arrive.setLayoutParams(arriveParams);
                txt.setLayoutParams(apportParams);
            }
        }

        // Column 0 takes its label straight from dataList. Rows past reveArrayList's size get no
        // text here.
        if (column == 0) {
            if (row < reveArrayList.size()) {
                txt.setText(dataList.get(row).get(column));
                txt.setTextColor(context.getResources().getColor(R.color.brand_color));
                txt.setTextSize(15);
            }
        } else {
            if (row < reveArrayList.size()) {
                if (column < reveArrayList.get(row).size()) {
                    // String.format turns a null cell into the text "null" rather than throwing.
                    // The local list shadows the dataList field for the rest of this block and
                    // holds the ';'-separated fields of this one cell.
                    String str = String.format("%s", dataList.get(row).get(column));
                    List<String> dataList = Arrays.asList(str.split(";"));
                    // Member cells are read as card;lastName;rest. For "A12;Lee;massage;60", card
                    // is "A12", lastName is "Lee" and use becomes "massage;60;", with a ';' after
                    // every remaining field.
                    if (reveArrayList.get(row).get(column).isStart() || reveArrayList.get(row).get(column).isTwoStart()) {
                        String beizhu = "";
                        if (dataList != null && dataList.size() > 0) {
                            String lastName = String.format("%s", dataList.get(1));
                            String card = String.format("%s", dataList.get(0));
                            StringBuffer use = new StringBuffer();
                            for (int i = 2; i < dataList.size(); i++) {
                                use.append(dataList.get(i));
                                use.append(";");
                            }
                            // getMemberNoState picks how lastName is highlighted: 1 gives #ff0000,
                            // 2 gives #ffc400, 3 gives bold with no color, and any other value
                            // gives #48AEDD. Card and the remaining fields stay #333333.
                            if (reveArrayList.get(row).get(column).getMemberNoState() == 1) {
                                beizhu = String.format(
                                        "<font color=\"#333333\">%s;</font><font color=\"#ff0000\">%s;</font><font color=\"#333333\">%s</font>",
                                        card, lastName, use.toString()
                                );
                                txt.setText(Html.fromHtml(beizhu));
                            } else if (reveArrayList.get(row).get(column).getMemberNoState() == 2) {
                                beizhu = String.format(
                                        "<font color=\"#333333\">%s;</font><font color=\"#ffc400\">%s;</font><font color=\"#333333\">%s</font>",
                                        card, lastName, use.toString()
                                );
                                txt.setText(Html.fromHtml(beizhu));
                            } else if (reveArrayList.get(row).get(column).getMemberNoState() == 3) {
                                // State 3 styles the original text, so no ';' is appended after
                                // the last field. The span runs from just after card's separator
                                // through lastName's separator, so for "A12;Lee;..." it covers
                                // indices 4 to 7, "Lee;".
                                SpannableString style = new SpannableString(str);
                                style.setSpan(new StyleSpan(Typeface.BOLD), (card.length() + 1), (card.length() + lastName.length() + 2), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                txt.setText(style);
                            } else {
                                beizhu = String.format(
                                        "<font color=\"#333333\">%s;</font><font color=\"#48AEDD\">%s;</font><font color=\"#333333\">%s</font>",
                                        card, lastName, use.toString()
                                );
                                txt.setText(Html.fromHtml(beizhu));
                            }
                        }
                        // The remark icon shows only when getMemberMark is non-null and non-empty.
                        if (reveArrayList.get(row).get(column).getMemberMark() == null || reveArrayList.get(row).get(column).getMemberMark().equals("")) {
                            memberRemark.setVisibility(View.GONE);
                        } else {
                            memberRemark.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Cells without a member show the raw text in the brand color, with no
                        // remark icon.
                        txt.setTextColor(context.getResources().getColor(R.color.brand_color));
                        txt.setText(str);
                        memberRemark.setVisibility(View.GONE);
                    }
                    txt.setTextSize(12);
                }

                // From here on, the cell's Reve is read for every column of a row inside
                // reveArrayList, the label column included. The column > 0 checks keep the markers
                // and progress bar on content cells only.
                if (column > 0) {
                    if (reveArrayList.get(row).get(column).isAppoint()) {
                        apport.setVisibility(View.VISIBLE);
                    } else {
                        apport.setVisibility(View.GONE);
                    }
                }

                if (column > 0) {
                    if (reveArrayList.get(row).get(column).getConfrimArrive()) {
                        arrive.setVisibility(View.VISIBLE);
                    } else {
                        arrive.setVisibility(View.GONE);
                    }
                }

                // Bookable content cells alternate between bg_shape_gray on even rows and
                // bg_shape_even on odd rows; other content cells use bg_shape_gray1.
                if (reveArrayList.get(row).get(column).isCanReserve()) {
                    if (column > 0) {
                        if (row % 2 == 0) {
                            rl.setBackgroundResource(R.drawable.bg_shape_gray);
                        } else {
                            rl.setBackgroundResource(R.drawable.bg_shape_even);
                        }
                    }
                } else {
                    if (column > 0) {
                        rl.setBackgroundResource(R.drawable.bg_shape_gray1);
                    }
                }

                // Replaces the gray set earlier for the label column with the same even/odd
                // alternation used by bookable cells.
                if (column == 0) {
                    if (row % 2 == 0) {
                        rl.setBackgroundResource(R.drawable.bg_shape_gray);
                    } else {
                        rl.setBackgroundResource(R.drawable.bg_shape_even);
                    }
                }
                // Both halves get the same listeners and the same slot data as view tags:
                // reservation id, employee id and name, time, bookability, member id, reservation
                // type and source user id. The shared listeners read these tags to act on the
                // tapped slot.
                String reservationId = reveArrayList.get(row).get(column).getReservationId();
                TextView left = (TextView) contentView.findViewById(com.necer.R.id.left);
                left.setOnClickListener(mOnClickListener);
                left.setOnClickListener(mOnClickListener);
                left.setTag(R.id.reve_id, reservationId);
                left.setTag(R.id.reve_emp_id, reveArrayList.get(row).get(column).getEmployeeId());
                left.setTag(R.id.reve_emp_name, reveArrayList.get(row).get(column).getEmployeeName());
                left.setTag(R.id.reve_time, reveArrayList.get(row).get(column).getReservationTime());
                left.setTag(R.id.reve_iscan, reveArrayList.get(row).get(column).isCanReserve());
                left.setTag(R.id.reve_member_id, reveArrayList.get(row).get(column).getMemberId());
                left.setTag(R.id.reve_restype, reveArrayList.get(row).get(column).getRestype());
                left.setTag(R.id.reve_source_user_id, reveArrayList.get(row).get(column).getSourceUserId());

                TextView right = (TextView) contentView.findViewById(com.necer.R.id.right);
                right.setOnClickListener(mOnClickListener);
                right.setTag(R.id.reve_id, reservationId);
                right.setTag(R.id.reve_emp_id, reveArrayList.get(row).get(column).getEmployeeId());
                right.setTag(R.id.reve_emp_name, reveArrayList.get(row).get(column).getEmployeeName());
                right.setTag(R.id.reve_time, reveArrayList.get(row).get(column).getReservationTime());
                right.setTag(R.id.reve_iscan, reveArrayList.get(row).get(column).isCanReserve());
                right.setTag(R.id.reve_member_id, reveArrayList.get(row).get(column).getMemberId());
                right.setTag(R.id.reve_restype, reveArrayList.get(row).get(column).getRestype());
                right.setTag(R.id.reve_source_user_id, reveArrayList.get(row).get(column).getSourceUserId());

                left.setOnLongClickListener(mOnLongClickListener);
                right.setOnLongClickListener(mOnLongClickListener);

                //整账单状态
                if (reveArrayList.get(row).get(column).isStart()) {
                    if (reveArrayList.get(row).get(column).getFirstStatus() > 0 && column > 0) {
                        if (reveArrayList.get(row).get(column).getFirstStatus() == 1) {
                            if (row % 2 == 0) {
                                firstStart.setBackgroundResource(R.drawable.wait_confirm_start);
                            } else {
                                firstStart.setBackgroundResource(R.drawable.wait_confirm_start_even);
                            }
                        } else if (reveArrayList.get(row).get(column).getFirstStatus() == 3) {
                            if (row % 2 == 0) {
                                firstStart.setBackgroundResource(R.drawable.confirm_start);
                            } else {
                                firstStart.setBackgroundResource(R.drawable.confirm_start_even);
                            }

                        } else if (reveArrayList.get(row).get(column).getFirstStatus() == 9) {
                            if (row % 2 == 0) {
                                firstStart.setBackgroundResource(R.drawable.shop_start);
                            } else {
                                firstStart.setBackgroundResource(R.drawable.shop_start_even);
                            }

                        } else if (reveArrayList.get(row).get(column).getFirstStatus() == 13) {
                            if (row % 2 == 0) {
                                firstStart.setBackgroundResource(R.drawable.finish_start);
                            } else {
                                firstStart.setBackgroundResource(R.drawable.finish_start_even);
                            }

                        } else if (reveArrayList.get(row).get(column).getFirstStatus() == 30) {
                            if (row % 2 == 0) {
                                firstStart.setBackgroundResource(R.drawable.miss_start);
                            } else {
                                firstStart.setBackgroundResource(R.drawable.miss_start_even);
                            }

                        } else if (reveArrayList.get(row).get(column).getFirstStatus() == 14) {
                            if (row % 2 == 0) {
                                firstStart.setBackgroundResource(R.drawable.visit_start);
                            } else {
                                firstStart.setBackgroundResource(R.drawable.visit_start_even);
                            }
                        }
                    }
                } else {
                    // Cleared here so the following block only has to set a drawable. When isStart
                    // is false, both this clear and that block run.
                    firstStart.setBackgroundResource(0);
                }

                // Uses the same code-to-drawable mapping without the _start suffix, so status 9 on
                // row 2 gives shop. A non-positive status clears the background again. A positive
                // status in the label column, or one outside the six codes, leaves the clear from
                // above in place.
                if (!reveArrayList.get(row).get(column).isStart()) {
                    if (reveArrayList.get(row).get(column).getFirstStatus() > 0) {
                        if (column > 0) {
                            if (reveArrayList.get(row).get(column).getFirstStatus() == 1) {
                                if (row % 2 == 0) {
                                    firstStart.setBackgroundResource(R.drawable.wait_confirm);
                                } else {
                                    firstStart.setBackgroundResource(R.drawable.wait_confirm_even);
                                }

                            } else if (reveArrayList.get(row).get(column).getFirstStatus() == 3) {
                                if (row % 2 == 0) {
                                    firstStart.setBackgroundResource(R.drawable.confirm);
                                } else {
                                    firstStart.setBackgroundResource(R.drawable.confirm_even);
                                }

                            } else if (reveArrayList.get(row).get(column).getFirstStatus() == 9) {
                                if (row % 2 == 0) {
                                    firstStart.setBackgroundResource(R.drawable.shop);
                                } else {
                                    firstStart.setBackgroundResource(R.drawable.shop_even);
                                }

                            } else if (reveArrayList.get(row).get(column).getFirstStatus() == 13) {
                                if (row % 2 == 0) {
                                    firstStart.setBackgroundResource(R.drawable.finish);
                                } else {
                                    firstStart.setBackgroundResource(R.drawable.finish_even);
                                }

                            } else if (reveArrayList.get(row).get(column).getFirstStatus() == 30) {
                                if (row % 2 == 0) {
                                    firstStart.setBackgroundResource(R.drawable.miss);
                                } else {
                                    firstStart.setBackgroundResource(R.drawable.miss_even);
                                }

                            } else if (reveArrayList.get(row).get(column).getFirstStatus() == 14) {
                                if (row % 2 == 0) {
                                    firstStart.setBackgroundResource(R.drawable.visit);
                                } else {
                                    firstStart.setBackgroundResource(R.drawable.visit_even);
                                }
                            }
                        }
                    }
                    else {
                        firstStart.setBackgroundResource(0);
                    }
                }

                // For the second slot, isTwoStart uses the plain drawables with no _start suffix.
                // It also makes secondStartLine opaque with the matching *_start_line drawable, so
                // status 30 on row 3 gives miss_even plus miss_start_line.
                if (reveArrayList.get(row).get(column).isTwoStart()) {
                    if (reveArrayList.get(row).get(column).getTwoStatus() > 0 && column > 0) {
                        if (reveArrayList.get(row).get(column).getTwoStatus() == 1) {
                            if (row % 2 == 0) {
                                secondStart.setBackgroundResource(R.drawable.wait_confirm);
                            } else {
                                secondStart.setBackgroundResource(R.drawable.wait_confirm_even);
                            }
                            secondStartLine.setAlpha(1f);
                            secondStartLine.setBackgroundResource(R.drawable.wait_confirm_start_line);
                        } else if (reveArrayList.get(row).get(column).getTwoStatus() == 3) {
                            if (row % 2 == 0) {
                                secondStart.setBackgroundResource(R.drawable.confirm);
                            } else {
                                secondStart.setBackgroundResource(R.drawable.confirm_even);
                            }
                            secondStartLine.setAlpha(1f);
                            secondStartLine.setBackgroundResource(R.drawable.confirm_start_line);
                        } else if (reveArrayList.get(row).get(column).getTwoStatus() == 9) {
                            if (row % 2 == 0) {
                                secondStart.setBackgroundResource(R.drawable.shop);
                            } else {
                                secondStart.setBackgroundResource(R.drawable.shop_even);
                            }
                            secondStartLine.setAlpha(1f);
                            secondStartLine.setBackgroundResource(R.drawable.shop_start_line);
                        } else if (reveArrayList.get(row).get(column).getTwoStatus() == 13) {
                            if (row % 2 == 0) {
                                secondStart.setBackgroundResource(R.drawable.finish);
                            } else {
                                secondStart.setBackgroundResource(R.drawable.finish_even);
                            }
                            secondStartLine.setAlpha(1f);
                            secondStartLine.setBackgroundResource(R.drawable.finish_start_line);
                        } else if (reveArrayList.get(row).get(column).getTwoStatus() == 30) {
                            if (row % 2 == 0) {
                                secondStart.setBackgroundResource(R.drawable.miss);
                            } else {
                                secondStart.setBackgroundResource(R.drawable.miss_even);
                            }
                            secondStartLine.setAlpha(1f);
                            secondStartLine.setBackgroundResource(R.drawable.miss_start_line);
                        } else if (reveArrayList.get(row).get(column).getTwoStatus() == 14) {
                            if (row % 2 == 0) {
                                secondStart.setBackgroundResource(R.drawable.visit);
                            } else {
                                secondStart.setBackgroundResource(R.drawable.visit_even);
                            }
                            secondStartLine.setAlpha(1f);
                            secondStartLine.setBackgroundResource(R.drawable.visit_start_line);
                        }
                    }
                } else {
                    // Hides the line through alpha rather than visibility. The background is
                    // cleared before the following block may set it again.
                    secondStart.setBackgroundResource(0);
                    secondStartLine.setAlpha(0f);
                }

                // Without isTwoStart, the second slot uses the same mapping as above but never
                // shows the line; a non-positive status clears the background.
                if (!reveArrayList.get(row).get(column).isTwoStart()) {
                    if (reveArrayList.get(row).get(column).getTwoStatus() > 0) {
                        if (column > 0) {
                            if (reveArrayList.get(row).get(column).getTwoStatus() == 1) {
                                if (row % 2 == 0) {
                                    secondStart.setBackgroundResource(R.drawable.wait_confirm);
                                } else {
                                    secondStart.setBackgroundResource(R.drawable.wait_confirm_even);
                                }
                            } else if (reveArrayList.get(row).get(column).getTwoStatus() == 3) {
                                if (row % 2 == 0) {
                                    secondStart.setBackgroundResource(R.drawable.confirm);
                                } else {
                                    secondStart.setBackgroundResource(R.drawable.confirm_even);
                                }
                            } else if (reveArrayList.get(row).get(column).getTwoStatus() == 9) {
                                if (row % 2 == 0) {
                                    secondStart.setBackgroundResource(R.drawable.shop);
                                } else {
                                    secondStart.setBackgroundResource(R.drawable.shop_even);
                                }
                            } else if (reveArrayList.get(row).get(column).getTwoStatus() == 13) {
                                if (row % 2 == 0) {
                                    secondStart.setBackgroundResource(R.drawable.finish);
                                } else {
                                    secondStart.setBackgroundResource(R.drawable.finish_even);
                                }
                            } else if (reveArrayList.get(row).get(column).getTwoStatus() == 30) {
                                if (row % 2 == 0) {
                                    secondStart.setBackgroundResource(R.drawable.miss);
                                } else {
                                    secondStart.setBackgroundResource(R.drawable.miss_even);
                                }
                            } else if (reveArrayList.get(row).get(column).getTwoStatus() == 14) {
                                if (row % 2 == 0) {
                                    secondStart.setBackgroundResource(R.drawable.visit);
                                } else {
                                    secondStart.setBackgroundResource(R.drawable.visit_even);
                                }
                            }
                        }
                    }
                    else {
                        secondStart.setBackgroundResource(0);
                    }
                }

                // getConsumeCompleteRate is passed straight to setProgress; zero or a negative
                // rate hides the bar.
                if (column > 0) {
                    if (reveArrayList.get(row).get(column).getConsumeCompleteRate() > 0) {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(reveArrayList.get(row).get(column).getConsumeCompleteRate());
                    } else {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }
        }
        return contentView;
    }

    /**
     * Returns the whole text row from dataList, not a Reve.
     */
    @Override
    public Object getItem(int row) {
        return dataList.get(row);
    }

    @Override
    public void OnClickContentRowItem(int row, View contentView) {
    }

    /**
     * description: 监听事件
     */
    public interface OnProgressListener {
        /**
         * description: 进度回调
         */
        void onProgress(long transferred);

        /**
         * description: 状态监听
         */
        void onCompletion(boolean success);
    }

    /**
     * Replaces any earlier listener; passing null clears it.
     */
    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }
}
