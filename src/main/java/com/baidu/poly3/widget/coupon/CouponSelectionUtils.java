/*
 * Static helpers that choose and mark the selected coupon, working on either a CouponEntity's
 * couponItemList or a bare list. The pick methods take the highest cutMoney, skipping right items
 * when rights are off, and fall back to a leading no-use row. The mark methods set isSelected to 1
 * only on the given item, matched by identity. The VIP row is recognised by a non-null
 * rightInfoEntity.
 */
package com.baidu.poly3.widget.coupon;

import com.baidu.poly3.widget.duvip.RightInfoEntity;
import com.baidu.poly3.widget.duvip.RightInfoView;

import java.util.Iterator;
import java.util.List;

public class CouponSelectionUtils {
    // The last selection; the pick methods compute it anew on each call
    private static CouponEntity.CouponItem selectedItem;

    /**
     * With several items marked 1 the last one wins. With none, or a null entity or list,
     * selectedItem keeps its old value.
     */
    public static void captureSelected(CouponEntity couponEntity) {
        if (couponEntity != null && couponEntity.couponItemList != null) {
            for (CouponEntity.CouponItem next : couponEntity.couponItemList) {
                if (next != null && next.isSelected == 1) {
                    selectedItem = next;
                }
            }
        }
    }

    public static CouponEntity.CouponItem pickBestCoupon(CouponEntity couponEntity, boolean z) {
        // Each pick starts over, from this list and this right state.
        selectedItem = null;
        if (couponEntity == null || couponEntity.couponItemList == null || couponEntity.couponItemList.size() < 1) {
            return null;
        }
        List<CouponEntity.CouponItem> list = couponEntity.couponItemList;
        for (CouponEntity.CouponItem next : list) {
            // With z true every non-null item competes, and with z false items with isRight == 1
            // are skipped. Only a strictly larger cutMoney replaces the current pick, so ties keep
            // the earlier item: cutMoney 5 (isRight 1), 8, 8 with z false gives the first 8.
            if (next != null && (z || next.isRight != 1)) {
                if (selectedItem == null) {
                    selectedItem = next;
                } else if (selectedItem.cutMoney < next.cutMoney) {
                    selectedItem = next;
                }
            }
        }
        // When nothing qualified, a first item of type -1 (the no-use row) is returned instead of
        // null.
        if (selectedItem == null && list.get(0) != null & (list.get(0).type == -1)) {
            selectedItem = list.get(0);
        }
        return selectedItem;
    }

    public static CouponEntity.CouponItem findDefaultRight(CouponEntity couponEntity) {
        if (couponEntity == null || couponEntity.couponItemList == null) {
            return null;
        }
        for (CouponEntity.CouponItem couponItem : couponEntity.couponItemList) {
            if (couponItem.defaultRight == 1) {
                return couponItem;
            }
        }
        return null;
    }

    public static CouponEntity.CouponItem findDefaultRightInList(List<CouponEntity.CouponItem> list) {
        if (list == null) {
            return null;
        }
        for (CouponEntity.CouponItem next : list) {
            if (next.defaultRight == 1) {
                return next;
            }
        }
        return null;
    }

    /**
     * If couponItem is null or not in the list, every non-null item ends up 0.
     */
    public static void markSelected(CouponEntity couponEntity, CouponEntity.CouponItem couponItem) {
        if (couponEntity != null && couponEntity.couponItemList != null) {
            for (CouponEntity.CouponItem next : couponEntity.couponItemList) {
                if (next != null) {
                    if (next == couponItem) {
                        next.isSelected = 1;
                    } else {
                        next.isSelected = 0;
                    }
                }
            }
        }
    }

    public static void markSelectedInList(List<CouponEntity.CouponItem> list, CouponEntity.CouponItem couponItem) {
        if (list != null) {
            for (CouponEntity.CouponItem next : list) {
                if (next != null) {
                    if (next == couponItem) {
                        next.isSelected = 1;
                    } else {
                        next.isSelected = 0;
                    }
                }
            }
        }
    }

    /**
     * Removes only the first item that has a rightInfoEntity. If there is none, remove(null) runs,
     * which drops the first null element if the list has one.
     */
    public static void removeVipItem(List<CouponEntity.CouponItem> list) {
        Iterator<CouponEntity.CouponItem> it = list.iterator();
        CouponEntity.CouponItem couponItem = null;
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            CouponEntity.CouponItem next = it.next();
            if (next != null && next.rightInfoEntity != null) {
                couponItem = next;
                break;
            }
        }
        list.remove(couponItem);
    }

    /**
     * Returns early when the entity is null, RightInfoView.isVipChecked is set, or the list is
     * null or empty.
     */
    public static void addVipItemIfMissing(List<CouponEntity.CouponItem> list, RightInfoEntity rightInfoEntity) {
        if (rightInfoEntity == null || RightInfoView.isVipChecked || list == null || list.size() < 1) {
            return;
        }
        boolean z = false;
        Iterator<CouponEntity.CouponItem> it = list.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            CouponEntity.CouponItem next = it.next();
            if (next != null && next.rightInfoEntity != null) {
                z = true;
                break;
            }
        }
        if (!z) {
            // Index 1 places the VIP row right after the first item, and it is valid because the
            // list holds at least one item.
            list.add(1, CouponEntity.CouponItem.buildVipItem(rightInfoEntity));
        }
    }

    /**
     * Follows the same rules as pickBestCoupon, applied to a bare list.
     */
    public static CouponEntity.CouponItem pickBestInList(List<CouponEntity.CouponItem> list, boolean z) {
        // Each pick starts over, from this list and this right state.
        selectedItem = null;
        if (list == null || list.size() < 1) {
            return null;
        }
        for (CouponEntity.CouponItem next : list) {
            if (next != null && (z || next.isRight != 1)) {
                if (selectedItem == null) {
                    selectedItem = next;
                } else if (selectedItem.cutMoney < next.cutMoney) {
                    selectedItem = next;
                }
            }
        }
        if (selectedItem == null && list.get(0) != null & (list.get(0).type == -1)) {
            selectedItem = list.get(0);
        }
        return selectedItem;
    }
}
