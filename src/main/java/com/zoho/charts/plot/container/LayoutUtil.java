/*
 * Adds RelativeLayout rules to one or two LayoutParams so that a pair of views is placed relative
 * to each other, to the parent edges and to other children with ids 2 and 3. There are eight
 * static methods, and each is a fixed table of rules for one case. The portrait methods branch
 * only on TOP and BOTTOM, while the landscape methods also handle LEFT and RIGHT. In every method
 * layoutParams1 always receives rules, layoutParams2 may be null, and isReverseLegend mostly
 * switches the pair from stacked to side by side. The methods only add rules and never clear any,
 * so params that already carry rules keep them, and a second call for the same verb replaces its
 * anchor.
 */
package com.zoho.charts.plot.container;

import android.widget.RelativeLayout;

import com.zoho.charts.plot.legend.LegendView;

/**
 * Layout rules that place the legend and tooltip views inside a RelativeLayout,
 * depending on which of them is enabled, the legend position and the orientation.
 */

class LayoutUtil {

    // Tooltip enabled portrait
    protected static void onTooltipEnabledPortrait(RelativeLayout.LayoutParams layoutParams1, RelativeLayout.LayoutParams layoutParams2,
                                                   LegendView.Position orientation, boolean isReverseLegend) {
        // top portrait
        if (orientation == LegendView.Position.TOP) {
            // Only TOP and BOTTOM have branches here, so any other Position returns with no rule
            // added. For TOP, layoutParams1 is pinned to the parent's top before the inner
            // branches add its lower bound.
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            // layoutParams2 is optional; when it is null, the single view is bounded by id 3 alone
            // in the else branch.
            if (layoutParams2 != null) {
                if (isReverseLegend) {
                    layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    // Reverse puts the pair side by side: both sit above id 3, with layoutParams2
                    // on the parent's left edge and layoutParams1 on its right edge.
                    layoutParams2.addRule(RelativeLayout.ABOVE, 3);

                    layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams1.addRule(RelativeLayout.ABOVE, 3);
                } else {

                    // From the bottom up, the stack is id 3, then the view holding layoutParams2,
                    // then layoutParams1, which refers to its partner by id 4.
                    layoutParams2.addRule(RelativeLayout.ABOVE, 3);
                    layoutParams1.addRule(RelativeLayout.ABOVE, 4);
                }
            } else {
                // Together with ALIGN_PARENT_TOP above, this single view spans from the parent's
                // top down to the top of id 3.
                layoutParams1.addRule(RelativeLayout.ABOVE, 3);
            }
        }
        // bottom portrait
        else if (orientation == LegendView.Position.BOTTOM) {
            // BOTTOM mirrors TOP: layoutParams1 starts below id 3 instead of ending above it.
            layoutParams1.addRule(RelativeLayout.BELOW, 3);

            if (layoutParams2 != null) {
                if (isReverseLegend) {
                    layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    layoutParams2.addRule(RelativeLayout.BELOW, 3);
                    // This view gets both BELOW 3 and ALIGN_PARENT_BOTTOM, so its top follows id 3
                    // and its bottom meets the parent's bottom. layoutParams1 keeps BELOW 3 and
                    // moves to the right edge.
                    layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                    layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                } else {
                    // Non-reverse pins the partner to the parent's bottom and stacks layoutParams1
                    // above it, still below id 3.
                    layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams1.addRule(RelativeLayout.ABOVE, 4);
                }
            } else {
                layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
        }
    }

    // Legend enabled portrait
    protected static void onLegendEnabledPortrait(RelativeLayout.LayoutParams layoutParams1, RelativeLayout.LayoutParams layoutParams2,
                                                  LegendView.Position orientation, boolean isReverseLegend) {
        // top portrait
        if (orientation == LegendView.Position.TOP) {
            // The outside anchor here is id 2 instead of id 3: for TOP the content starts below id
            // 2 and reaches down to the parent's bottom.
            layoutParams1.addRule(RelativeLayout.BELOW, 2);

            if (layoutParams2 != null) {
                if (isReverseLegend) {
                    layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                    // In reverse, both views are pinned to the bottom, layoutParams2 on the left
                    // and layoutParams1 on the right. layoutParams1 also keeps BELOW 2 from above.
                    layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                } else {
                    layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams1.addRule(RelativeLayout.ABOVE, 4);
                }
            } else {
                // For a single view, BELOW 2 plus ALIGN_PARENT_BOTTOM places its top under id 2
                // and its bottom on the parent's bottom.
                layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
        }
        // bottom portrait
        else if (orientation == LegendView.Position.BOTTOM) {
            // BOTTOM pins layoutParams1 to the parent's top, and each inner case ends it above id
            // 2 or above its partner.
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            if (layoutParams2 != null) {
                if (isReverseLegend) {
                    layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    // ALIGN_PARENT_TOP with ABOVE 2 makes layoutParams2 run from the parent's top
                    // down to id 2, beside layoutParams1.
                    layoutParams2.addRule(RelativeLayout.ABOVE, 2);

                    layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams1.addRule(RelativeLayout.ABOVE, 2);
                } else {
                    layoutParams2.addRule(RelativeLayout.ABOVE, 2);
                    layoutParams1.addRule(RelativeLayout.ABOVE, 4);
                }
            } else {
                layoutParams1.addRule(RelativeLayout.ABOVE, 2);
            }

        }
    }

    // both disabled portrait
    protected static void onBothDisabledPortrait(RelativeLayout.LayoutParams layoutParams1, RelativeLayout.LayoutParams layoutParams2,
                                                 LegendView.Position orientation, boolean isReverseLegend) {
        // top portrait
        if (orientation == LegendView.Position.TOP) {
            // No outside id is used in this method. The TOP and BOTTOM branches add the same
            // rules, except that reverse BOTTOM also pins layoutParams2 to the parent's top.
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            if (layoutParams2 != null) {
                if (isReverseLegend) {
                    layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                    layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                } else {
                    layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams1.addRule(RelativeLayout.ABOVE, 4);
                }
            } else {
                // With ALIGN_PARENT_TOP already set, the single view is bound to both the top and
                // bottom edges of the parent.
                layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
        }
        // bottom portrait
        else if (orientation == LegendView.Position.BOTTOM) {
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            if (layoutParams2 != null) {
                if (isReverseLegend) {
                    layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                    layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                } else {
                    layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams1.addRule(RelativeLayout.ABOVE, 4);
                }
            } else {
                layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
        }
    }

    // both enabled portrait
    protected static void onBothEnabledPortrait(RelativeLayout.LayoutParams layoutParams1, RelativeLayout.LayoutParams layoutParams2,
                                                LegendView.Position orientation, boolean isReverseLegend) {
        // top portrait
        if (orientation == LegendView.Position.TOP) {
            // TOP uses both outside anchors: layoutParams1 lies below id 2, and the lowest view of
            // the pair sits above id 3, so the content fits between them.
            layoutParams1.addRule(RelativeLayout.BELOW, 2);

            if (layoutParams2 != null) {
                if (isReverseLegend) {
                    layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    layoutParams2.addRule(RelativeLayout.ABOVE, 3);

                    layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams1.addRule(RelativeLayout.ABOVE, 3);
                } else {
                    layoutParams2.addRule(RelativeLayout.ABOVE, 3);
                    layoutParams1.addRule(RelativeLayout.ABOVE, 4);
                }
            } else {
                layoutParams1.addRule(RelativeLayout.ABOVE, 3);

            }
        }
        // bottom portrait
        else if (orientation == LegendView.Position.BOTTOM) {
            // BOTTOM swaps the anchors: layoutParams1 lies below id 3, and the pair ends above id
            // 2.
            layoutParams1.addRule(RelativeLayout.BELOW, 3);

            if (layoutParams2 != null) {
                if (isReverseLegend) {
                    layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    layoutParams2.addRule(RelativeLayout.BELOW, 3);
                    // BELOW 3 together with ABOVE 2 bounds layoutParams2 between both outside
                    // anchors, on the parent's left.
                    layoutParams2.addRule(RelativeLayout.ABOVE, 2);

                    layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams1.addRule(RelativeLayout.ABOVE, 2);
                } else {
                    layoutParams2.addRule(RelativeLayout.ABOVE, 2);

                    layoutParams1.addRule(RelativeLayout.ABOVE, 4);
                }
            } else {
                layoutParams1.addRule(RelativeLayout.ABOVE, 2);

            }
        }
    }

    // Tooltip enabled landscape
    protected static void onTooltipEnabledLandscape(RelativeLayout.LayoutParams layoutParams1, RelativeLayout.LayoutParams layoutParams2,
                                                    LegendView.Position orientation, boolean isReverseLegend) {
        // top landscape
        if (orientation == LegendView.Position.TOP) {
            // The landscape methods handle all four positions, and the final else takes RIGHT plus
            // any Position that matched none of the earlier tests. For TOP, the content hangs from
            // the parent's top, to the right of id 3.
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams1.addRule(RelativeLayout.RIGHT_OF, 3);

            if (layoutParams2 != null) {
                if (isReverseLegend) {
                    layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                    // Reverse puts layoutParams2 in the top right corner and layoutParams1 to its
                    // left, still right of id 3, so the pair shares one row.
                    layoutParams1.addRule(RelativeLayout.LEFT_OF, 4);
                } else {
                    // Non-reverse drops layoutParams2 under layoutParams1, referring to it by id 1
                    // and aligning their left edges.
                    layoutParams2.addRule(RelativeLayout.BELOW, 1);
                    layoutParams2.addRule(RelativeLayout.ALIGN_LEFT, 1);
                }
            }
        }
        // bottom landscape
        else if (orientation == LegendView.Position.BOTTOM) {
            // BOTTOM has no ALIGN_PARENT_TOP; instead, each inner case pins the lowest view to the
            // parent's bottom.
            layoutParams1.addRule(RelativeLayout.RIGHT_OF, 3);

            if (layoutParams2 != null) {
                if (isReverseLegend) {
                    layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                    layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams1.addRule(RelativeLayout.LEFT_OF, 4);
                } else {
                    layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    // layoutParams2 depends on id 1 only horizontally, and layoutParams1 depends
                    // on id 4 only vertically. RelativeLayout resolves the two axes separately, so
                    // this mutual reference forms no cycle.
                    layoutParams2.addRule(RelativeLayout.ALIGN_LEFT, 1);

                    layoutParams1.addRule(RelativeLayout.ABOVE, 4);
                }
            } else {
                layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            }
        }
        // left landscape
        else if (orientation == LegendView.Position.LEFT) {
            // LEFT keeps layoutParams1 against the parent's left edge under id 3. Its partner goes
            // to its right under id 3 in reverse, or directly below it otherwise.
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams1.addRule(RelativeLayout.BELOW, 3);

            if (layoutParams2 != null) {
                if (isReverseLegend) {
                    layoutParams2.addRule(RelativeLayout.RIGHT_OF, 1);
                    layoutParams2.addRule(RelativeLayout.BELOW, 3);
                } else {
                    layoutParams2.addRule(RelativeLayout.ALIGN_LEFT, 1);
                    layoutParams2.addRule(RelativeLayout.BELOW, 1);

                }
            }
        }

        // right landscape
        else {
            // RIGHT mirrors LEFT against the parent's right edge, and reverse puts the partner to
            // the left of id 1.
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams1.addRule(RelativeLayout.BELOW, 3);

            if (layoutParams2 != null) {
                if (isReverseLegend) {
                    layoutParams2.addRule(RelativeLayout.LEFT_OF, 1);
                    layoutParams2.addRule(RelativeLayout.BELOW, 3);
                } else {
                    layoutParams2.addRule(RelativeLayout.ALIGN_LEFT, 1);
                    layoutParams2.addRule(RelativeLayout.BELOW, 1);

                }
            }
        }
    }

    // Legend enabled landscape
    protected static void onLegendEnabledLandscape(RelativeLayout.LayoutParams layoutParams1, RelativeLayout.LayoutParams layoutParams2,
                                                   LegendView.Position orientation, boolean isReverseLegend) {
        // top landscape
        if (orientation == LegendView.Position.TOP) {
            // RelativeLayout applies rules only at layout time, so adding the partner's rules
            // first does not change the result. Reverse places the partner left of layoutParams1
            // with matching bottoms.
            if (layoutParams2 != null) {
                if (isReverseLegend) {
                    layoutParams2.addRule(RelativeLayout.LEFT_OF, 1);
                    layoutParams2.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
                } else {
                    layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams2.addRule(RelativeLayout.ALIGN_LEFT, 1);
                }
            }

            // For TOP, layoutParams1 goes below id 2 and against the right edge in every inner
            // case.
            layoutParams1.addRule(RelativeLayout.BELOW, 2);
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        }
        // bottom landscape
        else if (orientation == LegendView.Position.BOTTOM) {
            if (layoutParams2 != null) {
                if (isReverseLegend) {
                    // ALIGN_TOP and ALIGN_BOTTOM to id 1 give the partner the same vertical extent
                    // as layoutParams1, placed beside it on the left.
                    layoutParams2.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
                    layoutParams2.addRule(RelativeLayout.ALIGN_TOP, 1);
                    layoutParams2.addRule(RelativeLayout.LEFT_OF, 1);

                } else {
                    layoutParams2.addRule(RelativeLayout.ABOVE, 2);
                    layoutParams2.addRule(RelativeLayout.ALIGN_LEFT, 1);

                    // Only non-reverse stacks layoutParams1 over its partner. In reverse,
                    // layoutParams1 gets no vertical rule here, so it takes RelativeLayout's
                    // default top position.
                    layoutParams1.addRule(RelativeLayout.ABOVE, 4);
                }
            } else {
                layoutParams1.addRule(RelativeLayout.ABOVE, 2);

            }
            // This is added after the inner branches, so layoutParams1 hugs the right edge in all
            // three inner cases.
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        // left landscape
        else if (orientation == LegendView.Position.LEFT) {
            // LEFT starts layoutParams1 right of id 2 at the parent's top; the RIGHT branch below
            // mirrors it with LEFT_OF 2.
            layoutParams1.addRule(RelativeLayout.RIGHT_OF, 2);
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            if (layoutParams2 != null) {
                if (isReverseLegend) {
                    layoutParams2.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
                    layoutParams2.addRule(RelativeLayout.ALIGN_TOP, 1);
                    layoutParams2.addRule(RelativeLayout.RIGHT_OF, 1);
                } else {
                    layoutParams2.addRule(RelativeLayout.BELOW, 1);
                    layoutParams2.addRule(RelativeLayout.ALIGN_LEFT, 1);
                }
            }
        }
        // right landscape
        else {
            layoutParams1.addRule(RelativeLayout.LEFT_OF, 2);
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            if (layoutParams2 != null) {
                if (isReverseLegend) {
                    layoutParams2.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
                    layoutParams2.addRule(RelativeLayout.ALIGN_TOP, 1);
                    layoutParams2.addRule(RelativeLayout.LEFT_OF, 1);
                } else {
                    layoutParams2.addRule(RelativeLayout.BELOW, 1);
                    layoutParams2.addRule(RelativeLayout.ALIGN_LEFT, 1);
                }
            }
        }
    }

    // both disabled landscape
    protected static void onBothDisabledLandscape(RelativeLayout.LayoutParams layoutParams1, RelativeLayout.LayoutParams layoutParams2,
                                                  LegendView.Position orientation, boolean isReverseLegend) {
        // top landscape
        if (orientation == LegendView.Position.TOP || orientation == LegendView.Position.BOTTOM) {
            // TOP and BOTTOM share one branch, and no outside id appears anywhere in this method.
            // The rule after the inner block places layoutParams1 in the top right corner.
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            if (layoutParams2 != null) {
                if (isReverseLegend) {
                    layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    layoutParams2.addRule(RelativeLayout.LEFT_OF, 1);
                } else {
                    layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams2.addRule(RelativeLayout.ALIGN_LEFT, 1);
                }
            }
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        // left landscape
        else if (orientation == LegendView.Position.LEFT) {
            // LEFT pins layoutParams1 to the top right corner; in reverse, its partner sits to its
            // left along the top edge.
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            if (layoutParams2 != null) {
                if (isReverseLegend) {
                    layoutParams2.addRule(RelativeLayout.LEFT_OF, 1);
                    layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                } else {
                    layoutParams2.addRule(RelativeLayout.ALIGN_LEFT, 1);
                    layoutParams2.addRule(RelativeLayout.BELOW, 1);
                }
            }
        }
        // right landscape
        else {
            // The final else pins layoutParams1 to the top left corner, with a reverse partner to
            // its right along the top edge.
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            if (layoutParams2 != null) {
                if (isReverseLegend) {
                    layoutParams2.addRule(RelativeLayout.RIGHT_OF, 1);
                    layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                } else {
                    layoutParams2.addRule(RelativeLayout.ALIGN_LEFT, 1);
                    layoutParams2.addRule(RelativeLayout.BELOW, 1);
                }
            }
        }
    }

    // both enabled landscape
    protected static void onBothEnabledLandscape(RelativeLayout.LayoutParams layoutParams1, RelativeLayout.LayoutParams layoutParams2,
                                                 LegendView.Position orientation, boolean isReverseLegend) {
        // top landscape
        if (orientation == LegendView.Position.TOP) {
            // For TOP, the content lies below id 2 and right of id 3. Reverse puts the partner
            // right of layoutParams1 with the same top and bottom, and non-reverse pins it to the
            // parent's bottom under layoutParams1's left edge.
            if (layoutParams2 != null) {
                if (isReverseLegend) {
                    layoutParams2.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
                    layoutParams2.addRule(RelativeLayout.ALIGN_TOP, 1);
                    layoutParams2.addRule(RelativeLayout.RIGHT_OF, 1);
                } else {
                    layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams2.addRule(RelativeLayout.ALIGN_LEFT, 1);
                }
            }
            layoutParams1.addRule(RelativeLayout.BELOW, 2);
            layoutParams1.addRule(RelativeLayout.RIGHT_OF, 3);
        }
        // bottom landscape
        else if (orientation == LegendView.Position.BOTTOM) {
            if (layoutParams2 != null) {
                if (isReverseLegend) {
                    layoutParams2.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
                    layoutParams2.addRule(RelativeLayout.ALIGN_TOP, 1);
                    layoutParams2.addRule(RelativeLayout.RIGHT_OF, 1);
                    // Reverse BOTTOM puts layoutParams1 directly above id 2, and the partner
                    // copies its vertical extent. Non-reverse stacks layoutParams1 over the
                    // partner, which itself sits above id 2.
                    layoutParams1.addRule(RelativeLayout.ABOVE, 2);
                } else {
                    layoutParams2.addRule(RelativeLayout.ALIGN_LEFT, 1);
                    layoutParams2.addRule(RelativeLayout.ABOVE, 2);

                    layoutParams1.addRule(RelativeLayout.ABOVE, 4);
                }
            } else {
                layoutParams1.addRule(RelativeLayout.ABOVE, 2);
            }
            // This is added after the inner branches, so every BOTTOM case keeps the content to
            // the right of id 3.
            layoutParams1.addRule(RelativeLayout.RIGHT_OF, 3);

        }
        // left landscape
        else if (orientation == LegendView.Position.LEFT) {
            // LEFT and RIGHT both start layoutParams1 below id 3 and beside id 2 on the matching
            // side, and the partner follows layoutParams1 in the same way as in the other
            // landscape methods.
            layoutParams1.addRule(RelativeLayout.RIGHT_OF, 2);
            layoutParams1.addRule(RelativeLayout.BELOW, 3);

            if (layoutParams2 != null) {
                if (isReverseLegend) {
                    layoutParams2.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
                    layoutParams2.addRule(RelativeLayout.ALIGN_TOP, 1);
                    layoutParams2.addRule(RelativeLayout.RIGHT_OF, 1);
                } else {
                    layoutParams2.addRule(RelativeLayout.BELOW, 1);
                    layoutParams2.addRule(RelativeLayout.ALIGN_LEFT, 1);
                }
            }
        }
        // right landscape
        else {
            layoutParams1.addRule(RelativeLayout.LEFT_OF, 2);
            layoutParams1.addRule(RelativeLayout.BELOW, 3);

            if (layoutParams2 != null) {
                if (isReverseLegend) {
                    layoutParams2.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
                    layoutParams2.addRule(RelativeLayout.ALIGN_TOP, 1);
                    layoutParams2.addRule(RelativeLayout.LEFT_OF, 1);
                } else {
                    layoutParams2.addRule(RelativeLayout.BELOW, 1);
                    layoutParams2.addRule(RelativeLayout.ALIGN_LEFT, 1);
                }
            }
        }
    }
}
