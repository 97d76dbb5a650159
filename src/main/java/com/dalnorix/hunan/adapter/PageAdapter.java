/*
 * Splits the base adapter's item list into pages of pageSize and exposes only the current page to
 * the view. getCount and getItem translate page-relative positions into list positions using
 * currentPage, which is 1-based, or 0 when the list is empty. setItems and addItems recompute
 * pageCount and clamp currentPage after each change, and page moves call notifyDataSetChanged so
 * the list redraws.
 */
package com.dalnorix.hunan.adapter;

import java.util.List;

public abstract class PageAdapter<DoMain> extends CustomBaseAdapter<DoMain> {
    protected int pageCount;
    protected int pageSize;
    /**
     * 1-based page number; 0 means there are no items.
     */
    protected int currentPage = 1;

    public PageAdapter(int pageSize) {
        this.pageCount = 1;
        this.pageSize = pageSize;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Only pages above pageCount are rejected; any other value is taken as given.
     */
    public void setCurrentPage(int currentPage) {
        if(currentPage > pageCount)
            return;
        this.currentPage = currentPage;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With 25 items and pageSize 10, pages 1 and 2 report 10 and page 3 reports 25 % 10 = 5;
        // with 30 items the remainder is 0, so page 3 reports 10.
        if (items.size() <= pageSize) {
            return items.size();
        } else if (currentPage < pageCount) {
            return pageSize;
        } else {
            int ret = items.size() % pageSize;
            if (ret != 0)
                return ret;
            else
                return pageSize;
        }
    }

    public void setItems(List<DoMain> items) {
        super.setItems(items);
        // Float division then ceil, so 25 items at pageSize 10 give 3 pages; currentPage is then
        // kept within 1..pageCount, or set to 0 on an empty list.
        pageCount = (int) Math.ceil(this.items.size() * 1f / pageSize);
        if (this.items.size() == 0) {
            pageCount = 0;
            currentPage = 0;
        } else if (currentPage == 0) {
            currentPage = 1;
        } else if (currentPage > pageCount) {
            currentPage = pageCount;
        }
    }

    @Override
    public void addItems(List<DoMain> items) {
        super.addItems(items);
        // Same recount and clamping as setItems, so appending items can raise pageCount while the
        // current page stays where it is.
        pageCount = (int) Math.ceil(this.items.size() * 1f / pageSize);
        if (this.items.size() == 0) {
            pageCount = 0;
            currentPage = 0;
        } else if (currentPage == 0) {
            currentPage = 1;
        } else if (currentPage > pageCount) {
            currentPage = pageCount;
        }
    }

    public Object getItem(int position) {
        if (pageCount == 0 || currentPage == 0)
            return null;
        return super.getItem(pagePosition2Position(position));
    }

    public int getPageCount() {
        return pageCount;
    }

    protected int pagePosition2Position(int position) {
        // Page 2 with pageSize 10 maps position 3 to list index 13.
        return pageSize * (currentPage - 1) + position;
    }

    public boolean hasNextPage() {
        return currentPage < pageCount;
    }

    public boolean hasPreviousPage() {
        return currentPage > 1;
    }

    public boolean toNextPage() {
        if (hasNextPage()) {
            currentPage += 1;
            notifyDataSetChanged();
            return true;
        } else {
            return false;
        }
    }

    public boolean toPreviousPage() {
        if (hasPreviousPage()) {
            currentPage -= 1;
            notifyDataSetChanged();
            return true;
        } else {
            return false;
        }
    }
}
