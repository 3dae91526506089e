// Stand-in for the app's backend, used in tests and runs only: writes the intimation PDF that
// Backend serves at /api/1.0/intimation.pdf (PDFBox, Standard 14 Helvetica, no AWT).
package backendstub;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class Intimation {
    private static final float MARGIN = 50, LEADING = 15;
    private static final int WIDTH = 95;   // characters per line at 10 pt

    private Intimation() {
    }

    /** A one-or-more page A4 PDF: the title, then the lines (wrapped; non-ASCII shown as '?'). */
    static byte[] pdf(String title, List<String> lines) throws IOException {
        List<String> text = new ArrayList<>();
        for (String line : lines)
            for (String part : line.replaceAll("[^\\x20-\\x7E\\n]", "?").split("\n", -1))
                for (int i = 0; i == 0 || i < part.length(); i += WIDTH)
                    text.add(part.substring(i, Math.min(part.length(), i + WIDTH)));
        try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            PDPageContentStream cs = null;
            float y = 0;
            for (int i = -1; i < text.size(); i++) {
                if (cs == null || y < MARGIN) {
                    if (cs != null) cs.close();
                    PDPage page = new PDPage(PDRectangle.A4);
                    doc.addPage(page);
                    cs = new PDPageContentStream(doc, page);
                    y = page.getMediaBox().getHeight() - MARGIN;
                }
                cs.beginText();
                cs.setFont(i < 0 ? PDType1Font.HELVETICA_BOLD : PDType1Font.HELVETICA, i < 0 ? 16 : 10);
                cs.newLineAtOffset(MARGIN, y);
                cs.showText(i < 0 ? title : text.get(i));
                cs.endText();
                y -= i < 0 ? 2 * LEADING : LEADING;
            }
            cs.close();
            doc.getDocumentInformation().setTitle(title);
            doc.save(out);
            return out.toByteArray();
        }
    }
}
