// Stand-in for the PDF viewer library's com.github.barteksc.pdfviewer.PDFView (the library is
// not served by any public registry in the version the app calls). It opens the file, finds its
// page count and first page size (android.graphics.pdf.PdfRenderer, or the file's /Count and
// /MediaBox where PdfRenderer cannot read it), reports them to the OnRenderListener and draws a
// placeholder: a white page with "стр. N / M". A swipe turns the page.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.barteksc.pdfviewer.listener.OnRenderListener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    /** Told the page number (from 1) whenever the shown page changes. */
    public interface ScrollHandle {
        void setPageNum(int pageNum);
    }

    private static final Pattern COUNT = Pattern.compile("/Count\\s+(\\d+)");
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s*]");

    private final Paint paint = new Paint();
    private final float density = getResources().getDisplayMetrics().density;
    private Configurator config;
    private int pageCount;
    private int currentPage;
    private float pageWidth, pageHeight;
    private boolean fitWidth;
    private float downX, downY;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** Scales the page to the view's width (by default it fits the whole page in the view). */
    public void fitToWidth() {
        fitWidth = true;
        invalidate();
    }

    public int getPageCount() { return pageCount; }

    public int getCurrentPage() { return currentPage; }

    private void load(Configurator c) {
        config = c;
        fitWidth = false;
        try {
            readDocument(c.file);
        } catch (IOException e) {
            Log.e("PDFView", "cannot open " + c.file + ": " + e);
            pageCount = 0;
        }
        showPage(c.defaultPage);
        if (pageCount > 0 && c.onRender != null)
            c.onRender.onInitiallyRendered(pageCount, pageWidth, pageHeight);
    }

    private void readDocument(File file) throws IOException {
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            if (renderer.getPageCount() > 0) {
                try (PdfRenderer.Page page = renderer.openPage(0)) {
                    pageWidth = page.getWidth();
                    pageHeight = page.getHeight();
                }
                pageCount = renderer.getPageCount();
                if (pageWidth > 0 && pageHeight > 0)
                    return;
            }
        } catch (IOException | RuntimeException | LinkageError e) {
            // e.g. no native PDF renderer (JVM hosts): read the numbers from the file itself
        }
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-"))
            throw new IOException("not a PDF file");
        // The page tree root holds the largest /Count.
        pageCount = 0;
        for (Matcher m = COUNT.matcher(text); m.find(); )
            pageCount = Math.max(pageCount, Integer.parseInt(m.group(1)));
        if (pageCount == 0)
            throw new IOException("no pages found");
        Matcher box = MEDIA_BOX.matcher(text);
        if (!box.find())
            throw new IOException("no page size found");
        pageWidth = Math.abs(Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1)));
        pageHeight = Math.abs(Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2)));
    }

    private void showPage(int page) {
        currentPage = Math.max(0, Math.min(page, pageCount - 1));
        if (config.scrollHandle != null && pageCount > 0)
            config.scrollHandle.setPageNum(currentPage + 1);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pageCount == 0 || pageWidth <= 0 || pageHeight <= 0)
            return;
        float margin = config.spacing * density;
        float width = getWidth() - 2 * margin, height = getHeight() - 2 * margin;
        float scale = fitWidth ? width / pageWidth : Math.min(width / pageWidth, height / pageHeight);
        float left = (getWidth() - pageWidth * scale) / 2, top = margin;
        paint.setAntiAlias(config.antialiasing);
        paint.setColor(Color.WHITE);
        canvas.drawRect(left, top, left + pageWidth * scale, top + pageHeight * scale, paint);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(16 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("стр. " + (currentPage + 1) + " / " + pageCount, getWidth() / 2f, top + pageHeight * scale / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (config == null || !config.enableSwipe || !isEnabled() || pageCount < 2)
            return false;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float moved = config.swipeHorizontal ? event.getX() - downX : event.getY() - downY;
            if (Math.abs(moved) > ViewConfiguration.get(getContext()).getScaledTouchSlop() * 4)
                showPage(currentPage + (moved < 0 ? 1 : -1));
        }
        return true;
    }

    /**
     * Options of one load. The placeholder draws no page content, so double tap (zoom), annotation
     * rendering and the password are taken but change nothing.
     */
    public class Configurator {
        private final File file;
        private boolean enableSwipe = true;
        private boolean swipeHorizontal;
        private boolean enableDoubletap = true;
        private boolean annotationRendering;
        private boolean antialiasing = true;
        private int defaultPage;
        private int spacing;
        private String password;
        private ScrollHandle scrollHandle;
        private OnRenderListener onRender;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator enableSwipe(boolean enable) { enableSwipe = enable; return this; }

        public Configurator swipeHorizontal(boolean horizontal) { swipeHorizontal = horizontal; return this; }

        public Configurator enableDoubletap(boolean enable) { enableDoubletap = enable; return this; }

        public Configurator defaultPage(int page) { defaultPage = page; return this; }

        public Configurator enableAnnotationRendering(boolean enable) { annotationRendering = enable; return this; }

        public Configurator password(String password) { this.password = password; return this; }

        public Configurator scrollHandle(ScrollHandle handle) { scrollHandle = handle; return this; }

        public Configurator enableAntialiasing(boolean enable) { antialiasing = enable; return this; }

        /** @param spacing dp around the page */
        public Configurator spacing(int spacing) { this.spacing = spacing; return this; }

        public Configurator onRender(OnRenderListener listener) { onRender = listener; return this; }

        public void load() {
            PDFView.this.load(this);
        }
    }
}
