/*
 * Stand-in for Firebase ML Vision text recognition, which no registry here serves. The picture is
 * written to a temporary PNG and read by Debian's tesseract (`tesseract FILE stdout tsv`), whose
 * blocks, lines and words, with their boxes, become the FirebaseVisionText. The task completes off
 * the main thread, and fails with the error when tesseract can't run.
 */
package com.google.firebase.ml.vision.text;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Turns a bitmap into recognized text: processImage hands the work to a pool of daemon threads,
 * and recognize saves the PNG, waits for tesseract, parses its output and deletes the file even on
 * failure. parse keys each word by block, paragraph and line numbers, so lines from different
 * paragraphs stay apart. Lines and blocks form in first-seen order, take their boxes from the
 * level 4 and level 2 rows, and a line or block with no non-blank word is left out.
 */
public class FirebaseVisionTextRecognizer implements Closeable {

    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "text-recognizer");
        thread.setDaemon(true);
        return thread;
    });

    public Task<FirebaseVisionText> processImage(FirebaseVisionImage image) {
        return Tasks.call(executor, () -> recognize(image.getBitmap()));
    }

    @Override
    public void close() throws IOException {
        executor.shutdown();
    }

    private static FirebaseVisionText recognize(Bitmap bitmap) throws IOException, InterruptedException {
        File png = File.createTempFile("recognize", ".png");
        try {
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Process process = new ProcessBuilder("tesseract", png.getPath(), "stdout", "tsv").start();
            String tsv = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            String errors = new String(process.getErrorStream().readAllBytes(), StandardCharsets.UTF_8);
            if (process.waitFor() != 0) {
                throw new IOException("tesseract failed: " + errors);
            }
            return parse(tsv);
        } finally {
            png.delete();
        }
    }

    /**
     * Reads tesseract's TSV rows: level, page, block, paragraph, line, word, left, top, width,
     * height, confidence, text. Level 2 rows are blocks, 4 lines and 5 words.
     */
    private static FirebaseVisionText parse(String tsv) {
        Map<String, Rect> blockBoxes = new LinkedHashMap<>();
        Map<String, Rect> lineBoxes = new LinkedHashMap<>();
        Map<String, List<FirebaseVisionText.Element>> lineWords = new LinkedHashMap<>();
        String[] rows = tsv.split("\n");
        for (int i = 1; i < rows.length; i++) {
            String[] cols = rows[i].split("\t", -1);
            if (cols.length < 12) {
                continue;
            }
            int left = Integer.parseInt(cols[6]);
            int top = Integer.parseInt(cols[7]);
            Rect box = new Rect(left, top, left + Integer.parseInt(cols[8]), top + Integer.parseInt(cols[9]));
            String block = cols[2];
            String line = block + "/" + cols[3] + "/" + cols[4];
            String text = cols[11].trim();
            switch (cols[0]) {
                case "2":
                    blockBoxes.put(block, box);
                    break;
                case "4":
                    lineBoxes.put(line, box);
                    break;
                case "5":
                    if (!text.isEmpty()) {
                        lineWords.computeIfAbsent(line, key -> new ArrayList<>())
                                .add(new FirebaseVisionText.Element(text, box));
                    }
                    break;
                default:
                    break;
            }
        }

        Map<String, List<FirebaseVisionText.Line>> blockLines = new LinkedHashMap<>();
        for (Map.Entry<String, List<FirebaseVisionText.Element>> entry : lineWords.entrySet()) {
            List<String> words = new ArrayList<>();
            for (FirebaseVisionText.Element element : entry.getValue()) {
                words.add(element.getText());
            }
            String block = entry.getKey().substring(0, entry.getKey().indexOf('/'));
            blockLines.computeIfAbsent(block, key -> new ArrayList<>()).add(new FirebaseVisionText.Line(
                    String.join(" ", words), lineBoxes.get(entry.getKey()), entry.getValue()));
        }

        List<FirebaseVisionText.TextBlock> blocks = new ArrayList<>();
        for (Map.Entry<String, List<FirebaseVisionText.Line>> entry : blockLines.entrySet()) {
            List<String> lines = new ArrayList<>();
            for (FirebaseVisionText.Line line : entry.getValue()) {
                lines.add(line.getText());
            }
            blocks.add(new FirebaseVisionText.TextBlock(String.join("\n", lines),
                    blockBoxes.get(entry.getKey()), entry.getValue()));
        }
        return new FirebaseVisionText(blocks);
    }
}
