/*
 * Makes the plain placeholder art under src/main/assets and src/main/res/mipmap (one solid shape
 * each, a word on buttons, pressed/selected states in another colour) and the asset zips the code
 * reads by entry name: XSS.data (with XSS.config), XSSP.data, BJCAAnySignSignatureCore.data.
 * SERVER_CERT in XSS.config is the test certificate made for this project
 * (src/test/resources/anysign/server_cert.pem; its key is server_key.pem beside it), made with:
 *   openssl req -x509 -newkey rsa:2048 -nodes -sha256 -days 7300 -keyout server_key.pem
 *     -out server_cert.pem -subj "/CN=Security SDK test server (made for this project)"
 * Run from the project root: java -Djava.awt.headless=true tools/MakePlaceholders.java
 */
import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.charset.Charset;
import java.nio.file.*;
import java.util.zip.*;
import javax.imageio.ImageIO;

public class MakePlaceholders {
    static final String LIGHT = "#F5F5F5", PALE_BLUE = "#E3F2FD", PALE_YELLOW = "#FFF8E1";
    static final String BLUE = "#1E88E5", DARK_BLUE = "#0D47A1", GREY = "#9E9E9E", DARK_GREY = "#424242";
    static final String RED = "#E53935", DARK_RED = "#8E0000", GREEN = "#43A047", DARK_GREEN = "#1B5E20";
    static final String ORANGE = "#FB8C00", DARK_ORANGE = "#E65100", BLACK = "#212121", PURPLE = "#8E24AA";

    /** A rounded button of colour bg with word in white (or black on light colours); word null: plain shape. */
    static BufferedImage image(int w, int h, String bg, String word, boolean round) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        Color c = Color.decode(bg);
        g.setColor(c);
        if (round) g.fillOval(0, 0, w, h); else if (word != null) g.fillRoundRect(0, 0, w, h, h / 3, h / 3); else g.fillRect(0, 0, w, h);
        if (word != null) {
            boolean light = c.getRed() * 299 + c.getGreen() * 587 + c.getBlue() * 114 > 150000;
            g.setColor(light ? Color.BLACK : Color.WHITE);
            int size = h / 2;
            Font f;
            do { f = new Font("DejaVu Sans", Font.BOLD, size--); } while (g.getFontMetrics(f).stringWidth(word) > w * 0.85 && size > 6);
            g.setFont(f);
            FontMetrics m = g.getFontMetrics();
            g.drawString(word, (w - m.stringWidth(word)) / 2, (h - m.getHeight()) / 2 + m.getAscent());
        }
        g.dispose();
        return img;
    }

    static BufferedImage button(String bg, String word) { return image(96, 48, bg, word, false); }
    static BufferedImage icon(String bg, String word) { return image(64, 64, bg, word, false); }
    static BufferedImage plain(String bg) { return image(64, 64, bg, null, false); }

    static byte[] encode(BufferedImage img, String format) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (format.equals("jpg")) {
            BufferedImage rgb = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
            rgb.createGraphics().drawImage(img, 0, 0, null);
            img = rgb;
        }
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }

    static void file(String path, BufferedImage img) throws IOException {
        Path p = Paths.get(path);
        Files.createDirectories(p.getParent());
        Files.write(p, encode(img, "png"));
    }

    static ZipOutputStream zip;

    static void entry(String name, BufferedImage img) throws IOException {
        entry(name, encode(img, name.endsWith(".jpg") ? "jpg" : "png"));
    }

    static void entry(String name, byte[] data) throws IOException {
        ZipEntry e = new ZipEntry(name);
        e.setTime(0);
        zip.putNextEntry(e);
        zip.write(data);
        zip.closeEntry();
    }

    static void openZip(String name) throws IOException {
        if (zip != null) zip.close();
        zip = new ZipOutputStream(new FileOutputStream("src/main/assets/" + name));
    }

    public static void main(String[] args) throws Exception {
        String a = "src/main/assets/";
        // PIN keyboard (KeyboardLayoutBuilder, KeyboardPopup): loose assets
        file(a + "shiftlowercase.png", icon(GREY, "abc"));
        file(a + "shiftuppercase.png", icon(BLUE, "ABC"));
        file(a + "pad_shiftlowercase.png", icon(GREY, "abc"));
        file(a + "pad_shiftuppercase.png", icon(BLUE, "ABC"));
        for (String n : new String[] {"delete", "btn_delete_full", "pad_delete", "btn_delete"})
            file(a + n + ".png", icon(ORANGE, "Del"));
        file(a + "black_del_icon.png", icon(GREY, "Del"));
        file(a + "black_hide_icon.png", icon(GREY, "Hide"));
        file(a + "pad_close.png", icon(DARK_GREY, "Hide"));
        file(a + "pad_open.png", icon(GREEN, "Show"));
        file(a + "hide_password.png", icon(DARK_GREY, "Hide"));
        file(a + "show_password.png", icon(GREEN, "Show"));
        file(a + "pad_shrik.png", icon(BLUE, "Down"));
        file(a + "close_icon.png", icon(RED, "Close"));
        file(a + "btn_close.png", icon(RED, "Close"));
        file(a + "logo.png", plain(DARK_BLUE));
        file(a + "lock_icon.png", image(48, 48, DARK_GREY, null, true));
        file(a + "xin_icon.png", image(48, 48, BLUE, null, true));
        // Seal pad (SignetSealApiActivity): normal light, selected dark
        String s = a + "SealImg/image/bjca_seal_";
        file(s + "red.png", icon("#EF9A9A", "Red"));
        file(s + "red_select.png", icon(DARK_RED, "Red"));
        file(s + "black.png", icon("#BDBDBD", "Black"));
        file(s + "black_select.png", icon(BLACK, "Black"));
        file(s + "small.png", icon(PALE_BLUE, "S"));
        file(s + "small_select.png", icon(DARK_BLUE, "S"));
        file(s + "middle.png", icon(PALE_BLUE, "M"));
        file(s + "middle_select.png", icon(DARK_BLUE, "M"));
        file(s + "big.png", icon(PALE_BLUE, "L"));
        file(s + "big_select.png", icon(DARK_BLUE, "L"));
        file(s + "back.png", icon(GREY, "Back"));
        file(s + "clear.png", icon(ORANGE, "Clear"));
        file(s + "clear_press.png", icon(DARK_ORANGE, "Clear"));
        // COSS mipmaps (R.mipmap.*)
        String m = "src/main/res/mipmap/bjca_coss_";
        file(m + "btn_close_circle.png", image(64, 64, RED, "X", true));
        file(m + "finger_check.png", image(96, 96, BLUE, null, true));
        file(m + "finger_fail.png", image(96, 96, RED, null, true));

        // api.core ConfigManager: XSS.data (loadDrawable) with XSS.config
        openZip("XSS.data");
        entry("pen.png", button(BLUE, "Pen"));
        entry("pen_pressed.png", button(DARK_BLUE, "Pen"));
        entry("ok.png", button(GREEN, "OK"));
        entry("ok_pressed.png", button(DARK_GREEN, "OK"));
        entry("cancel.png", button(RED, "Cancel"));
        entry("cancel_pressed.png", button(DARK_RED, "Cancel"));
        entry("clear.png", button(ORANGE, "Clear"));
        entry("eraser.png", button(PURPLE, "Eraser"));
        entry("eraser_pressed.png", button("#4A148C", "Eraser"));
        entry("delete.png", icon(ORANGE, "Del"));
        entry("delete_pressed.png", icon(DARK_ORANGE, "Del"));
        entry("delete_ph.png", icon(GREY, "Del"));
        entry("grid_delete.png", icon(ORANGE, "Del"));
        entry("grid_delete_p.png", icon(DARK_ORANGE, "Del"));
        entry("scroll_up.png", icon(BLUE, "Up"));
        entry("scroll_up_pressed.png", icon(DARK_BLUE, "Up"));
        entry("scroll_down.png", icon(BLUE, "Down"));
        entry("scroll_down_pressed.png", icon(DARK_BLUE, "Down"));
        entry("btn_close_circle.png", image(64, 64, RED, "X", true));
        entry("bjca_delete.png", icon(ORANGE, "Del"));
        entry("bubble.png", plain(PALE_YELLOW));
        entry("doodle_frame.png", plain(LIGHT));
        entry("bjca_tianbg.png", plain(LIGHT));
        entry("bjca_blue_bg.png", plain(PALE_BLUE));
        entry("single_background_small.png", plain(LIGHT));
        entry("multiple_background.png", plain(LIGHT));
        entry("text_bg.png", plain("#FFFFFF"));
        entry("multiple_background_scroll.jpg", plain("#ECEFF1"));
        String cert = new String(Files.readAllBytes(Paths.get("src/test/resources/anysign/server_cert.pem")), "US-ASCII")
                .replaceAll("-----[A-Z ]+-----|\\s", "");
        entry("XSS.config", ("# server certificate (Base64 DER, RSA), a test certificate made for this project\n"
                + "SERVER_CERT=" + cert + "\n").getBytes(Charset.forName("GBK")));
        // plugin camera/audio: XSSP.data (ResourceLoader, ConfigManager.loadPictureDrawable)
        openZip("XSSP.data");
        entry("camera_shoot.png", icon(BLUE, "Shoot"));
        entry("camera_shoot_pressed.png", icon(DARK_BLUE, "Shoot"));
        entry("camera_switch.png", icon(GREY, "Switch"));
        entry("camera_switch_pressed.png", icon(DARK_GREY, "Switch"));
        entry("camera_close.png", icon(RED, "Close"));
        entry("camera_close_pressed.png", icon(DARK_RED, "Close"));
        entry("photo_btn_ok.png", icon(GREEN, "OK"));
        entry("photo_btn_reshoot.png", icon(ORANGE, "Retake"));
        entry("photo_btn_bg.png", plain(LIGHT));
        entry("photo_btn_bg_pressed.png", plain(GREY));
        entry("audio_background.png", plain(LIGHT));
        entry("audio_btn_recording.png", icon(RED, "Rec"));
        entry("audio_btn_stoprecording.png", icon(DARK_RED, "Stop"));
        entry("audio_btn_play.png", icon(GREEN, "Play"));
        entry("audio_btn_stopplay.png", icon(DARK_GREEN, "Stop"));
        entry("audio_btn_save.png", icon(BLUE, "Save"));
        // anysign.core BJCAAnySignConfigManager: BJCAAnySignSignatureCore.data
        openZip("BJCAAnySignSignatureCore.data");
        entry("clear_btn.png", icon(ORANGE, "Clear"));
        entry("nclear_btn.png", icon(ORANGE, "Clear"));
        entry("clear_select.png", icon(DARK_ORANGE, "Clear"));
        entry("bjca_back_btn.png", icon(GREY, "Back"));
        entry("anysignback.png", icon(GREY, "Back"));
        entry("black_btn.png", icon("#BDBDBD", "Black"));
        entry("black_btn_sel.png", icon(BLACK, "Black"));
        entry("red_btn.png", icon("#EF9A9A", "Red"));
        entry("red_btn_sel.png", icon(DARK_RED, "Red"));
        entry("thin_btn.png", icon(PALE_BLUE, "Thin"));
        entry("thin_btn_sel.png", icon(DARK_BLUE, "Thin"));
        entry("middle_btn.png", icon(PALE_BLUE, "M"));
        entry("middle_btn_sel.png", icon(DARK_BLUE, "M"));
        entry("wide_btn.png", icon(PALE_BLUE, "Wide"));
        entry("wide_btn_sel.png", icon(DARK_BLUE, "Wide"));
        entry("true_btn.png", icon(GREEN, "OK"));
        entry("delete_btn.png", icon(ORANGE, "Del"));
        entry("delete_btn_square.png", icon(ORANGE, "Del"));
        entry("delete_double.png", icon(ORANGE, "Del"));
        entry("signBackImage.png", plain(LIGHT));
        entry("supersign_across_mi_bj.png", plain(LIGHT));
        entry("mizige_doubleview.png", plain(LIGHT));
        entry("supersign_pen.png", image(44, 44, DARK_BLUE, null, true));
        // The pen cap is scaled to the pen width and recoloured by its alpha: an opaque round dot.
        entry("aa_round_pen_cap.png", image(32, 32, "#000000", null, true));
        zip.close();
    }
}
