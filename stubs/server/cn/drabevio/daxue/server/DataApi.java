// Stand-in server: the data files (资料) endpoints (level-1 and level-2 folders, a folder's files, search, a
// file's address) and the files' bytes, made here from the seed: a text, a picture, a PDF.
package cn.drabevio.daxue.server;

import cn.drabevio.daxue.server.StandInServer.Call;
import cn.drabevio.daxue.server.StandInServer.Fail;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

class DataApi {

    private final StandInServer server;

    DataApi(StandInServer server) {
        this.server = server;
        server.main("rest/file/folder/list/l1", call -> {
            call.session();
            return call.page(folders(f -> f.get("parentId").getAsString().equals("0")));
        });
        server.main("rest/file/folder/list/l2", call -> {
            call.session();
            return call.page(folders(f -> f.get("parentId").getAsString().equals(call.param("pFolderId"))));
        });
        server.main("rest/file/folder/files", call -> {
            call.session();
            String l1 = call.param("l1FolderId"), l2 = call.param("l2FolderId");
            return call.page(files(f -> f.get("l1FolderId").getAsString().equals(l1)
                    && (l2.equals("0") || f.get("l2FolderId").getAsString().equals(l2))));
        });
        server.main("rest/file/file/search", call -> {
            call.session();
            String title = call.param("title");
            return call.page(files(f -> f.get("title").getAsString().contains(title)));
        });
        server.main("rest/file/downFile", call -> {
            call.session();
            JsonObject file = server.find("dataFiles", "id", call.param("fileID"));
            if (file == null) throw new Fail("1301", "资料不存在");
            JsonObject address = new JsonObject();
            address.addProperty("url", served(file));
            return address;
        });
    }

    private List<JsonObject> folders(Predicate<JsonObject> filter) {
        List<JsonObject> folders = new ArrayList<>();
        for (JsonObject f : server.rows("dataFolders", filter)) {
            JsonObject row = new JsonObject();
            row.add("id", f.get("id"));
            row.add("parentId", f.get("parentId"));
            row.add("classSimpleName", f.get("classSimpleName"));
            folders.add(row);
        }
        return folders;
    }

    /** The files as the list rows (DataDownloadBean records): id, title, address, size and type. */
    private List<JsonObject> files(Predicate<JsonObject> filter) {
        List<JsonObject> files = new ArrayList<>();
        for (JsonObject f : server.rows("dataFiles", filter)) {
            JsonObject row = new JsonObject();
            row.add("id", f.get("id"));
            row.add("title", f.get("title"));
            row.addProperty("sourceUrl", address(f));
            row.addProperty("fileSize", bytes(f).length);
            row.add("type", f.get("type"));
            files.add(row);
        }
        return files;
    }

    private String address(JsonObject file) {
        try {
            return server.base + "files/data/" + URLEncoder.encode(file.get("name").getAsString(), "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Puts the file's bytes on the file server and gives their address; a file the store has lost ("lost") is not put there. */
    private String served(JsonObject file) {
        if (!file.has("lost")) server.publish("data/" + file.get("name").getAsString(), bytes(file));
        return address(file);
    }

    /** The file's bytes by its name's extension: a picture, a PDF of the seed's text, or that text line by line; about "size" bytes. */
    private static byte[] bytes(JsonObject file) {
        String name = file.get("name").getAsString(), text = file.get("text").getAsString();
        int size = file.get("size").getAsInt();
        if (name.endsWith(".png")) return png(size);
        if (name.endsWith(".pdf")) return pdf(text, size);
        ByteArrayOutputStream lines = new ByteArrayOutputStream();
        for (int n = 1; lines.size() < size; n++) lines.writeBytes((n + ". " + text + "\n").getBytes(StandardCharsets.UTF_8));
        return lines.toByteArray();
    }

    /** A picture of about that many bytes: coloured dots, which don't pack small. */
    private static byte[] png(int size) {
        int side = (int) Math.sqrt(size / 3.0) + 1;
        Random dots = new Random(size);
        BufferedImage image = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < side; x++) {
            for (int y = 0; y < side; y++) image.setRGB(x, y, dots.nextInt(0x1000000));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }

    /** A one-page PDF that writes the text line by line until the file has that many bytes. */
    private static byte[] pdf(String text, int size) {
        StringBuilder page = new StringBuilder("BT /F1 10 Tf 40 800 Td 12 TL\n");
        for (int n = 1; page.length() < size - 600; n++) page.append("(").append(n).append(". ").append(text).append(") '\n");
        page.append("ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + page.length() + " >>\nstream\n" + page + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
