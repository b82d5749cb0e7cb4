package gameserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.IntStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * STAND-IN for the game server, which cannot be had. It is not the real server: it answers the
 * requests that the client's login flow and windows send with packets built from the request and
 * from a small data file (data.properties beside this folder's gameserver/), enough for each
 * window's job to run. It keeps no game rules beyond what those answers need. Each instance keeps
 * the one player's state that requests change, built from the data rows: the characters and the
 * settings each saved, the bag, box and worn equipment with the forge's holes and stars, money,
 * quests, mail, friends, team, clubs, mounts, the marriage, auctions, gift codes and questions
 * (the README's Stand-ins lists them).
 *
 * Two loopback listeners:
 * - a socket server speaking unnamed.PacketChannel's framing: a frame is "SSSP", int session,
 *   int request id, int frame length (18 + payload), short packet count, the packets, one XOR
 *   checksum byte; a packet is flags, module, command, int length (whole packet), item count,
 *   then typed items (unnamed.Packet);
 * - an HTTP server: GET (any path) answers the address list that LoginState reads
 *   ("id,name,address,load,status" lines), POST carries the same frames for HttpPacketClient.
 *
 * Tests: {@code GameServer s = new GameServer(0).start(); s.pointClient();} before the client's
 * NetworkManager class is loaded (or set NetworkManager.serverUrl = s.httpUrl()).
 * Alone: java -cp target/test-classes gameserver.GameServer [port [httpPort [dataFile]]].
 */
public class GameServer implements AutoCloseable {

    /** The data file when none is given: stubs/game-server/data.properties from the working directory. */
    public static final String DEFAULT_DATA = "stubs/game-server/data.properties";

    private static final byte[] MAGIC = { 'S', 'S', 'S', 'P' };

    /** PlayerCharacter.readFrom's ints in the inner blob, in order; keys player.NAME in the data file. */
    private static final String[] PLAYER_INTS = { "speed", "unused1", "defense", "mp", "attack",
        "strength", "mapWidth", "mapHeight", "rawSpeed", "mpRegen", "hitRate", "moveX", "speed2",
        "evadeRate", "critRate", "headId", "hairId", "bodyId", "weaponId", "shieldId", "coatId",
        "pantsId", "shoesId", "glovesId", "capeId", "strength2", "agility2", "vitality", "intellect",
        "dexterity", "luck2", "level2", "experience", "bonusHp", "bonusMp", "bonusAttack",
        "bonusDefense", "bonusMagic", "bonusSpeed", "bonusAgility", "bonusLuck", "bonusEvade",
        "intelligence", "wisdom", "stamina", "resistance", "strength1", "agility", "luck", "charm",
        "equipAttack", "equipDefense", "equipSpeed", "moveY" };

    private final ServerSocket server;
    private final HttpServer http;
    private final Properties data = new Properties();
    private final File dataDir;
    /** Characters of the one account: name,b1,b2,b3,level,top,bottom,accessory,hat,weapon,shield,label. */
    private final List<String[]> characters = new ArrayList<>();
    /** The character that entered the game (16-15): the speaker of the chat echo. */
    private String[] entered;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** Forge state by equipment instance: the gems in its sockets (their bag rows), its holes (27-3 punches them). */
    private final Map<Integer, List<String[]>> sockets = new HashMap<>();
    private final Map<Integer, Integer> holes = new HashMap<>();
    /**
     * Quests accepted (17-49; at first the record's player.quests): an NPC's menu then offers their
     * hand-in instead of the accept; those handed in (17-51) are done and offered no more.
     */
    private final Set<Integer> accepted = new TreeSet<>(), done = new HashSet<>();

    public GameServer(int port) throws IOException {
        this(port, 0, new File(System.getProperty("college.server.data", DEFAULT_DATA)));
    }

    public GameServer(int port, int httpPort, File dataFile) throws IOException {
        try (Reader r = new InputStreamReader(Files.newInputStream(dataFile.toPath()), StandardCharsets.UTF_8)) {
            data.load(r);
        }
        dataDir = dataFile.getAbsoluteFile().getParentFile();
        for (String row : rows("character.")) {
            characters.add(row.split(",", -1));
        }
        loadState();
        InetAddress lo = InetAddress.getLoopbackAddress();
        server = new ServerSocket(port, 50, lo);
        http = HttpServer.create(new InetSocketAddress(lo, httpPort), 0);
        http.createContext("/", this::onHttp);
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public int getHttpPort() {
        return http.getAddress().getPort();
    }

    /** The address the server list hands the client for the socket connection. */
    public String socketUrl() {
        return "socket://127.0.0.1:" + getPort();
    }

    /** NetworkManager.serverUrl's stand-in: the address list (GET) and HTTP packets (POST). */
    public String httpUrl() {
        return "http://127.0.0.1:" + getHttpPort() + "/";
    }

    /** Sets the properties NetworkManager reads for its addresses, all pointing here. */
    public void pointClient() {
        System.setProperty("college.server.url", httpUrl());
        System.setProperty("college.socket.url", socketUrl());
        System.setProperty("college.proxy.host", "127.0.0.1:" + getHttpPort());
    }

    /** "module-command" of each request received, in order (for tests that check what was sent). */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public GameServer start() {
        http.start();
        Thread t = new Thread(this::acceptLoop, "game-server-stand-in");
        t.setDaemon(true);
        t.start();
        return this;
    }

    @Override
    public void close() throws IOException {
        http.stop(0);
        server.close();
    }

    public static void main(String[] args) throws Exception {
        GameServer s = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 23456,
                args.length > 1 ? Integer.parseInt(args[1]) : 8110,
                new File(args.length > 2 ? args[2] : DEFAULT_DATA)).start();
        System.out.println("-Dcollege.server.url=" + s.httpUrl() + " -Dcollege.socket.url=" + s.socketUrl()
                + " -Dcollege.proxy.host=127.0.0.1:" + s.getHttpPort());
        Thread.currentThread().join();
    }

    // ---- transport ----

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "game-server-connection");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void serve(Socket s) {
        try (Socket socket = s) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            while (true) {
                byte[] reply = answerFrame(in, 0);
                if (reply.length > 0) {
                    out.write(reply);
                    out.flush();
                }
            }
        } catch (IOException e) {
            // the client closed the connection
        }
    }

    private void onHttp(HttpExchange ex) throws IOException {
        byte[] body;
        if ("POST".equals(ex.getRequestMethod())) {
            ByteArrayOutputStream replies = new ByteArrayOutputStream();
            DataInputStream in = new DataInputStream(ex.getRequestBody());
            try {
                while (true) {
                    replies.write(answerFrame(in, 1));
                }
            } catch (EOFException end) {
                // all frames of this request read
            }
            body = replies.toByteArray();
        } else {
            body = serverList().getBytes(StandardCharsets.UTF_8);
        }
        ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /**
     * Reads one frame (PacketChannel/HttpPacketClient writeLoop/writePacket) and returns the reply
     * frame, or no bytes when nothing answers. A socket URL with "#session" first sends 8 bytes
     * (short 0x4830 + version, int, short); they are skipped.
     */
    private byte[] answerFrame(DataInputStream in, int session) throws IOException {
        byte[] head = new byte[18];
        in.readFully(head, 0, 4);
        if (head[0] == 0x48 && (head[1] & 0xF0) == 0x30) {
            in.readFully(new byte[4]);
            in.readFully(head, 0, 4);
        }
        in.readFully(head, 4, 14);
        for (int i = 0; i < MAGIC.length; i++) {
            if (head[i] != MAGIC[i]) {
                throw new IOException("not a packet frame");
            }
        }
        DataInputStream h = new DataInputStream(new ByteArrayInputStream(head, 8, 10));
        int requestId = h.readInt();
        int length = h.readInt();
        int count = h.readShort();
        byte[] payload = new byte[length - 18];
        in.readFully(payload);
        in.readByte(); // checksum, not checked (the client checks none either)
        List<Reply> replies = new ArrayList<>();
        int off = 0;
        for (int i = 0; i < count; i++) {
            int size = ((payload[off + 3] & 0xFF) << 24 | (payload[off + 4] & 0xFF) << 16
                    | (payload[off + 5] & 0xFF) << 8 | payload[off + 6] & 0xFF) & 0xFFFFFF;
            Request r = new Request(payload, off, size);
            requests.add(r.module + "-" + r.command);
            replies.addAll(answer(r));
            off += size;
        }
        return replies.isEmpty() ? new byte[0] : frame(session, requestId, replies);
    }

    private static byte[] frame(int session, int requestId, List<Reply> replies) throws IOException {
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        for (Reply r : replies) {
            payload.write(r.toBytes());
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(b);
        out.write(MAGIC);
        out.writeInt(session);
        out.writeInt(requestId);
        out.writeInt(18 + payload.size());
        out.writeShort(replies.size());
        payload.writeTo(out);
        byte sum = 0;
        for (byte x : b.toByteArray()) {
            sum ^= x;
        }
        out.writeByte(sum);
        return b.toByteArray();
    }

    // ---- answers ----

    /** The address list: the data file's server.N rows, ${socket} and ${http} filled in. */
    String serverList() {
        return String.join("\n", rows("server.")).replace("${socket}", socketUrl()).replace("${http}", httpUrl());
    }

    // ---- the player's state: built from the data rows, changed by the requests ----

    /** The bag (item.N rows), the worn equipment (equip.N rows) and the storage box (store.N rows), in the item. row format. */
    private final List<String[]> bag = new ArrayList<>(), worn = new ArrayList<>(), store = new ArrayList<>();
    /** The worn fashion (type 35) and wings (type 36), item. rows by their type (18-52, 18-54). */
    private final Map<Integer, String[]> looks = new TreeMap<>();
    /** The 18-20 attribute values by code (attribute.CODE rows): bag space, points, money. */
    private final TreeMap<Integer, Integer> attributes = new TreeMap<>();
    /** Auctions (auction.N rows), questions asked (issue.N rows) and the mailbox (mail.N rows), as the lists show them. */
    private final List<String[]> auctions = new ArrayList<>(), issues = new ArrayList<>(), mails = new ArrayList<>();
    /** The mounts (mount.N rows): riding, 蕴化, 继承 and their care (喂养, 寿命恢复, 改名, 涅槃) change them; 封印 and 放生 take them out. */
    private final List<String[]> mounts = new ArrayList<>();
    /** The player's spouse (the record's 配偶): the nearby player who accepted his proposal (28-18) or whose he accepted (28-19), until a divorce (28-24); null = none. */
    private String spouse;
    private boolean signed, clubSigned, protectionSet;
    /**
     * The clubs (club.N rows, as 23-37 lists them), the player's club (one of them; null = none)
     * with its members (member.N rows: id,name,online,rank,contribution), the applications to it
     * (applicant.N) and the war challenges it got (war.N).
     */
    private final List<String[]> clubs = new ArrayList<>(), members = new ArrayList<>(),
        applicants = new ArrayList<>(), wars = new ArrayList<>();
    private String[] club;
    /** The ids of the clubs the player applied to (23-49, their leader not nearby), marked in 23-37. */
    private final Set<Integer> applied = new HashSet<>();
    /** The club warehouse's stock by "clubId:itemId": what the fund bought (23-72), until exchanged (23-76). */
    private final Map<String, Integer> stock = new HashMap<>();
    /** The 120-byte settings block (18-25) each character saved last, by name (16-20 renames it too); sent in its 16-16. */
    private final Map<String, byte[]> settings = new HashMap<>();
    /** The blacklist (28-8 adds, 28-10 removes): nearby.N rows, written in the player record. */
    private final List<String[]> blacklist = new ArrayList<>();
    /** Set by 16-15: the next 17-11 (the client on its stage) is answered with the 18-20 push too. */
    private boolean pushPending;
    /** The gift codes taken (18-60, 18-62): each is taken once. */
    private final Set<String> giftsTaken = new HashSet<>();

    private void loadState() {
        bag.addAll(table("item."));
        worn.addAll(table("equip."));
        store.addAll(table("store."));
        mails.addAll(table("mail."));
        for (String id : text("player.quests", "").split(",")) {
            if (!id.trim().isEmpty()) {
                accepted.add(Integer.parseInt(id.trim()));
            }
        }
        for (String key : data.stringPropertyNames()) {
            if (key.matches("attribute\\.\\d+")) {
                attributes.put(Integer.parseInt(key.substring(10)), num(key, 0));
            }
        }
        auctions.addAll(table("auction."));
        issues.addAll(table("issue."));
        clubs.addAll(table("club."));
        club = clubs.isEmpty() ? null : clubs.get(0);
        members.addAll(table("member."));
        applicants.addAll(table("applicant."));
        wars.addAll(table("war."));
        mounts.addAll(table("mount."));
    }

    /** The entered character's member row of the kept club, or null: he is in no club. */
    private String[] membership() {
        return club == null || entered == null ? null : row(members, 1, entered[0]);
    }

    /** The entered character joins club c as its 社员, the nearby player leader (a nearby.N row) its 社长. */
    private void join(String[] c, String[] leader) {
        club = c;
        members.clear();
        members.add(new String[] { leader[0], leader[1], "1", "社长", "0" });
        members.add(new String[] { String.valueOf(characters.indexOf(entered) + 1), entered[0], "1", "社员", "0" });
        counted();
        applied.clear();
    }

    /** The kept club's member count (its row's field 5) after a member joins or leaves. */
    private void counted() {
        club[5] = String.valueOf(members.size());
    }

    /**
     * 23-67 (assumed: GameScene CLUB): the player's club name (empty = none), which the stage
     * shows over him and the 我的社团 gate reads, and his rank there (综合's 社团职位), as the record has them.
     */
    private Reply clubName() throws IOException {
        String[] m = membership();
        return new Reply(23, 67).str(m == null ? "" : club[1]).str(m == null ? "" : m[3]);
    }

    /** The club warehouse's stock of an item (the key of stock) in the kept club. */
    private String stocked(int itemId) {
        return club[0].trim() + ":" + itemId;
    }

    /** Field i of a row as a number, 0 where the row is shorter. */
    private static int at(String[] f, int i) {
        return i < f.length && !f[i].trim().isEmpty() ? Integer.parseInt(f[i].trim()) : 0;
    }

    /** The row of list whose field f is value, or null. */
    private static String[] row(List<String[]> list, int f, Object value) {
        for (String[] row : list) {
            if (row[f].trim().equals(String.valueOf(value))) {
                return row;
            }
        }
        return null;
    }

    /**
     * The 18-20 push, as AttributeParser.decode reads it: mode 0, a byte, then its 15 blocks in
     * order (attributes, bag +, storage +, equipment +, bag -, storage -, equipment -, equipment
     * changed, counts changed, titles, names, mounts +, mounts -, mounts changed, titles -);
     * blocks not given are empty.
     */
    private static Reply push(byte[]... blocks) {
        Reply p = new Reply(18, 20).b(0).b(0);
        for (int k = 0; k < 15; k++) {
            p.bytes(k < blocks.length && blocks[k] != null ? blocks[k] : new byte[1]);
        }
        return p;
    }

    /** The attribute block of 18-20 with the current values of the given codes. */
    private byte[] attributeBlock(Integer... codes) throws IOException {
        return record(d -> {
            d.writeByte(codes.length);
            for (int code : codes) {
                d.writeByte(code);
                d.writeInt(attributes.getOrDefault(code, 0));
            }
        });
    }

    /** A block of item records (RewardInfo.readFrom), or of equipment records with writeEquipment. */
    private static byte[] items(boolean equipment, String[]... rows) throws IOException {
        return record(d -> {
            d.writeByte(rows.length);
            for (String[] f : rows) {
                if (equipment) {
                    equipment(d, f);
                } else {
                    item(d, f);
                }
            }
        });
    }

    /**
     * A block of mounts (the record's list, 18-20's mounts changed): index, then MonsterTemplate.load
     * from a mount. row: its 阶 (field 9) is the element (tierNames), its tier (field 8) 1 when ridden,
     * its quality (11) the attribute, its growth (12) the 成长 that PetStatusPanel shows.
     */
    private static byte[] mountBlock(String[]... rows) throws IOException {
        return record(d -> {
            d.writeByte(rows.length);
            for (String[] f : rows) {
                d.writeInt(at(f, 0));
                d.writeUTF(f[1]);
                d.writeUTF(f[1]); // the name the mounts list shows
                d.writeInt(0);
                d.writeByte(at(f, 9));
                d.writeInt(at(f, 3)); // level
                d.write(new byte[] { (byte) at(f, 8), 0, (byte) at(f, 11) }); // tier, a byte, the quality (qualityNames)
                d.writeInt(at(f, 3)); // the level PetInfoPanel shows
                d.writeInt(0);
                d.writeInt(at(f, 6)); // exp
                d.writeInt(at(f, 7)); // exp of the next level
                d.write(new byte[10 * 4]); // other stats
                d.writeInt(at(f, 12)); // 成长 (resistDark)
                d.write(new byte[2 * 4 + 8]); // its range, a long
                d.writeInt(at(f, 4)); // 健康 (PetStatusPanel's first bar, of MonsterTemplate.maxCount)
                d.writeInt(at(f, 5)); // 寿命 (the second bar)
                d.writeInt(f.length > 10 ? at(f, 10) : at(f, 5)); // 寿命's top
                d.write(new byte[4 + 1]);
            }
        });
    }

    /** A block of ints (the ids of the bag's or the equipment's removals). */
    private static byte[] ids(int... ids) throws IOException {
        return record(d -> {
            d.writeByte(ids.length);
            for (int id : ids) {
                d.writeInt(id);
            }
        });
    }

    /**
     * Takes price (kind as the goods rows give it, price.kind.N = its attribute code) from the
     * player's money; false, taking nothing, when there is not enough. Kinds without a code are
     * not counted here.
     */
    private boolean pay(int kind, int price) {
        int code = num("price.kind." + kind, -1);
        if (code < 0) {
            return true;
        }
        if (attributes.getOrDefault(code, 0) < price) {
            return false;
        }
        attributes.put(code, attributes.getOrDefault(code, 0) - price);
        return true;
    }

    /** A new bag item from a goods row (shop,itemId,name,type,level,icon,desc,priceKind,price,star,slot). */
    private String[] newItem(String[] g, int count) {
        String[] f = give(new String[] { "", g[1], g[2], "", g[3], g[4], g[5], g[6],
            String.valueOf(at(g, 9)), String.valueOf(at(g, 10)), "0", "-1" });
        f[3] = String.valueOf(count);
        return f;
    }

    /**
     * The answers, by module-command. Each reply has the module and command that the client's
     * onPacket waits for; the items are in the order it reads them. A request naming an id, name
     * or code that the data file lacks gets the protocol's error reply; unknown requests get none.
     */
    synchronized List<Reply> answer(Request r) throws IOException {
        List<Reply> out = new ArrayList<>();
        switch (r.module << 8 | r.command) {
            case 16 << 8 | 1: // register: username, password, ...
                out.add(new Reply(16, 2).str(r.str(0)).str(r.str(1)));
                break;
            case 16 << 8 | 3: // quick register: a new account
                out.add(new Reply(16, 4).str(text("account.name", "guest")).str(text("account.password", ""))
                        .str(characters.isEmpty() ? "" : characters.get(0)[0]));
                break;
            case 16 << 8 | 5: { // account login: userId, sign, title, userId, version, channel, build, 6
                String user = r.str(0).isEmpty() ? text("account.name", "guest") : r.str(0);
                out.add(new Reply(16, 6).i(num("account.index", 1)).str(user).str(text("account.password", ""))
                        .str("").i(0).i(0).bool(false).bool(false));
                break;
            }
            case 16 << 8 | 11: // character list
                out.add(characterList());
                break;
            case 16 << 8 | 9: { // create: name, byte sex (1 boy, 2 girl), byte, byte
                String name = r.str(0).trim();
                if (name.isEmpty() || find(name) != null) {
                    out.add(Reply.error(16, 9, 1, name.isEmpty() ? "请输入角色名。" : "角色名已存在。"));
                    break;
                }
                String[] row = text("character.new", ",1,0,0,0,1,1,0,-1,-1,-1,").split(",", -1);
                row[0] = name;
                row[1] = String.valueOf(r.num(1));
                row[2] = String.valueOf(r.num(2));
                row[3] = String.valueOf(r.num(3));
                characters.add(row);
                out.add(new Reply(16, 10));
                out.add(characterList());
                break;
            }
            case 16 << 8 | 13: { // delete: name
                String[] row = find(r.str(0));
                if (row == null) {
                    out.add(Reply.error(16, 13, 1, "角色不存在。"));
                    break;
                }
                characters.remove(row);
                out.add(new Reply(16, 14));
                out.add(characterList());
                break;
            }
            case 16 << 8 | 15: { // enter the game: name
                String[] row = find(r.str(0));
                if (row == null) {
                    out.add(Reply.error(16, 15, 1, "角色不存在。"));
                    break;
                }
                entered = row;
                pushPending = true;
                out.add(player(row));
                out.add(new Reply(16, 19).bool(false));
                break;
            }
            case 17 << 8 | 11: { // map data: title, short map id, int area index
                String area = data.getProperty("map." + r.num(1));
                out.add(new Reply(17, 12).s((short) r.num(1)).bytes(area == null ? new byte[0] : file(area)));
                if (pushPending) { // the client is on its stage: the attributes (bag space, points, money)
                    pushPending = false;
                    out.add(push(attributeBlock(attributes.keySet().toArray(new Integer[0]))));
                }
                break;
            }
            case 17 << 8 | 33: // position: int stage, short location, short x, short y[, int area]
                out.add(new Reply(17, 13).s((short) r.num(1)).s((short) r.num(2)).s((short) r.num(3)));
                break;
            // ---- NPCs: the menu and the windows of its services (npc., npcmenu., transport. rows)
            case 17 << 8 | 27: { // an NPC: actor id, action (0 = its menu, else the chosen window), count
                String npc = String.valueOf(r.num(0));
                String[] about = data.getProperty("npc." + npc, "").split(",", 2);
                List<String[]> options = new ArrayList<>();
                for (String row : rows("npcmenu.")) {
                    String[] o = row.split(",", 5);
                    int window = Integer.parseInt(o[2].trim()), count = Integer.parseInt(o[3].trim());
                    // a quest's accept (26) shows until it is accepted (17-49), its hand-in (25) only then
                    boolean shown = window == 26 ? !accepted.contains(count) : window != 25 || accepted.contains(count);
                    if (o[0].trim().equals(npc) && shown && (r.num(1) == 0 || window == r.num(1) && count == r.num(2))) {
                        options.add(o);
                    }
                }
                if (about.length < 2 || r.num(1) != 0 && options.isEmpty()) {
                    out.add(missing(r));
                } else if (r.num(1) == 0) { // GatherModule's params: actor id, labels, actions, counts, text, title
                    out.add(new Reply(17, 28).b(24).strs(new String[] { npc, String.join(",", col(options, 1)),
                        String.join(",", col(options, 2)), String.join(",", col(options, 3)), about[1], about[0] }));
                } else {
                    String[] params = options.get(0).length < 5 ? new String[0] : options.get(0)[4].replace("${npc}", npc)
                            .replace("${career}", entered == null ? "0" : entered[3].trim()).split("\\|", -1);
                    out.add(new Reply(17, 28).b(r.num(1)).strs(params));
                }
                break;
            }
            case 17 << 8 | 71: { // a transport (TransferMenu): NPC id, destination id -> the move (17-13)
                String[] t = lookup("transport.", 0, r.num(1));
                out.add(t == null ? missing(r) : new Reply(17, 13).s(Short.parseShort(t[1].trim()))
                        .s(Short.parseShort(t[2].trim())).s(Short.parseShort(t[3].trim())));
                break;
            }
            case 19 << 8 | 1: // chat (ChatScreen): id, name, channel, target, text, item, item type, task, 0
                // echoed to the sender as ChatMessageReceiver reads it, spoken by the entered character
                out.add(new Reply(19, 1).i(entered == null ? -1 : characters.indexOf(entered) + 1)
                        .str(entered == null ? "" : entered[0]).i(r.num(2)).str(r.str(3)).str(r.str(4))
                        .i(r.num(5)).i(r.num(6)).i(r.num(7)));
                break;
            case 17 << 8 | 65: // career choice (CareerSelectState): int profession (18-20 code 23)
            case 17 << 8 | 76: { // camp choice (CollegeSelectPage): int camp (18-20 code 22)
                int field = r.command == 65 ? 3 : 2;
                if (entered == null || !entered[field].trim().equals("0")) {
                    out.add(Reply.error(17, r.command, 1, r.command == 65 ? "你已经选择了职业。" : "你已经选择了阵营。"));
                    break;
                }
                entered[field] = String.valueOf(r.num(0));
                out.add(new Reply(17, r.command + 1).str(r.command == 65 ? "职业选择成功。" : "阵营选择成功。"));
                out.add(notice(null, r.command == 65 ? 23 : 22, r.num(0)));
                break;
            }
            case 18 << 8 | 25: // the player's 120-byte settings block (MapData.commit: settings, guide steps, skill shortcuts)
                if (entered != null) { // kept for the character: the next 16-16 sends it
                    settings.put(entered[0], (byte[]) r.items.get(0));
                }
                out.add(new Reply(18, 26));
                break;
            // ---- the stage: exits (17-31), routes (17-56), battles (20-1); the player: attribute points
            // (18-22), titles (18-18, 18-24), another player (18-5), icons (18-32), the outfit swap (18-56),
            // skill texts (26-7); the forge windows (27-9 .. 27-29). Bag changes come as the 18-20 push.
            case 17 << 8 | 31: // an exit (MapView): int id; exit.N=id,location,x,y is where it leads
            case 17 << 8 | 56: { // a route to another map (PlayerCharacter.setMoveOrder): short location
                String[] e = r.command == 31 ? lookup("exit.", 0, r.num(0)) : lookup("exit.", 1, r.num(0));
                out.add(e == null ? missing(r) : new Reply(17, 13).s(Short.parseShort(e[1].trim()))
                        .s(Short.parseShort(e[2].trim())).s(Short.parseShort(e[3].trim())));
                break;
            }
            case 20 << 8 | 1: { // attack a monster (Actor.sendPickup): int actor id; monster.N=actorId,name,level,hp,mp
                String[] m = lookup("monster.", 0, r.num(0));
                out.add(m == null || entered == null ? missing(r) : battle(m));
                break;
            }
            case 20 << 8 | 5: { // a battle command (EquipEntity.COMMAND, assumed): byte the menu cell (1 skill,
                // 2 props, 3 auto, 4 attack, 5 defense), int the battle (the monster's actor id), short the round.
                // Skill and attack hit the monster once for the player's 物攻 (player.strength2), auto until its hp
                // is gone (hp left kept as battle.ID); the rounds 20-6 (EquipEntity.ROUNDS): round, rounds,
                // (unit id, hp) of the monster, result 1 = won
                String[] m = lookup("monster.", 0, r.num(1));
                String[] p = lookup("nearby.", 0, r.num(1)); // or a duel's: the nearby player as a monster row
                m = m != null || p == null ? m : new String[] { p[0], p[1], p[3], "" + at(p, 7), "" + at(p, 8) };
                if (m == null || entered == null) {
                    out.add(missing(r));
                    break;
                }
                int hit = r.num(0) == 1 || r.num(0) == 3 || r.num(0) == 4 ? num("player.strength2", 0) : 0;
                int before = num("battle." + r.num(1), Integer.parseInt(m[3].trim()));
                int rounds = r.num(0) == 3 && hit > 0 ? (before + hit - 1) / hit : 1;
                int hp = Math.max(before - hit * rounds, 0);
                data.setProperty("battle." + r.num(1), String.valueOf(hp));
                if (hp == 0) {
                    data.remove("battle." + r.num(1));
                }
                out.add(new Reply(20, 6).bytes(record(d -> {
                    d.writeInt(r.num(2));
                    d.writeInt(rounds);
                    d.writeByte(1);
                    d.writeInt(r.num(1));
                    d.writeInt(hp);
                    d.writeByte(hp == 0 ? 1 : 0);
                })));
                break;
            }
            case 18 << 8 | 22: { // attribute points (AttributePointPanel): int confirm, the five attributes, points left
                if (r.num(0) == 0) { // the preview: the values the player has (the stand-in keeps no formulas)
                    Reply preview = new Reply(18, 23).i(0);
                    for (String key : new String[] { "mp", "strength", "strength2", "agility2", "vitality", "intellect",
                        "experience", "level2", "evadeRate", "dexterity", "luck2" }) {
                        preview.i(num("player." + key, 0));
                    }
                    out.add(preview);
                    break;
                }
                String[] keys = { "player.headId", "player.hairId", "player.bodyId", "player.weaponId", "player.shieldId" };
                int[] values = new int[keys.length + 1]; // the five attributes of the record, the points of the 18-20 push
                for (int k = 0; k < values.length; k++) {
                    values[k] = r.num(k + 1);
                }
                for (int k = 0; k < keys.length; k++) {
                    data.setProperty(keys[k], String.valueOf(values[k]));
                }
                attributes.put(25, values[keys.length]);
                out.add(changes(new int[] { 42, 43, 44, 45, 46, 25 }, values, new ArrayList<>()));
                out.add(new Reply(18, 23).i(1));
                break;
            }
            case 18 << 8 | 18: { // a title's attributes (TitleMenu): int id; title.N=id,color,name,in use (1/0),attributes
                String[] t = lookup("title.", 0, r.num(0));
                out.add(t == null ? missing(r) : new Reply(18, 19).str(t[2]).str(t.length > 4 ? t[4] : ""));
                break;
            }
            case 18 << 8 | 24: { // use or put away a title: int id, bool; TitleMenu shows the change itself
                String[] t = lookup("title.", 0, r.num(0));
                if (t == null) {
                    out.add(missing(r));
                    break;
                }
                for (String key : data.stringPropertyNames()) { // one title in use at most
                    if (key.matches("title\\.\\d+")) {
                        String[] f = data.getProperty(key).split(",", -1);
                        f[3] = f[0].trim().equals(t[0].trim()) && r.num(1) != 0 ? "1" : "0";
                        data.setProperty(key, String.join(",", f));
                    }
                }
                break;
            }
            case 18 << 8 | 5: { // another player (PlayerDetailPanel): int id, int mode; his row (known()) and its character.N
                String[] p = known(0, r.num(0));
                if (p == null) {
                    out.add(missing(r));
                    break;
                }
                String[] c = find(p[1]);
                out.add(new Reply(18, 6).i(r.num(0)).bytes(record(d -> { // Character.loadState
                    d.writeUTF(p[1]);
                    d.writeByte(Integer.parseInt(p[2].trim()));
                    d.writeByte(Integer.parseInt(p[4].trim()));
                    d.writeByte(Integer.parseInt(p[5].trim()));
                    d.writeInt(Integer.parseInt(p[3].trim()));
                    d.write(new byte[14 * 4]);
                    d.writeUTF("");
                    d.writeUTF(p[6]);
                    d.writeUTF("");
                    for (int k = 5; k <= 7; k++) {
                        d.writeByte(c == null ? 0 : Integer.parseInt(c[k].trim()));
                    }
                    d.writeByte(0);
                    for (int k = 8; k <= 10; k++) {
                        d.writeInt(c == null ? -1 : Integer.parseInt(c[k].trim()));
                    }
                })).bytes(new byte[2]).bytes(new byte[0]).bytes(new byte[0]).bytes(new byte[0]));
                break;
            }
            case 18 << 8 | 32: { // an item icon (ImageManager.drawImage): int id; icon.ID=a sprite sheet file, none = no answer
                String name = data.getProperty("icon." + r.num(0));
                if (name != null) {
                    out.add(new Reply(18, 33).i(r.num(0)).bytes(file(name.trim())));
                }
                break;
            }
            case 18 << 8 | 56: { // outfit swap (EquipmentScreen): the saved set's bag instances (0 none) go on, the
                // worn set comes off to the bag and is answered as the set to save, each at its slot's place
                // (EquipmentScreen.setSlotEquipped: its place in BattleUnit.attributeOrder, 10 and 11 two back)
                List<String[]> on = new ArrayList<>(), off = new ArrayList<>(worn);
                for (int id : (int[]) r.items.get(0)) {
                    String[] f = id == 0 ? null : row(bag, 0, id);
                    if (f != null && at(f, 4) == 1) {
                        on.add(f);
                    } else if (id != 0) {
                        on = null;
                        break;
                    }
                }
                if (on == null) {
                    out.add(missing(r));
                    break;
                }
                List<Integer> order = List.of(5, 12, 3, 9, 13, 14, 4, 15, 16, 17, 10, 11);
                int[] saved = new int[10];
                for (String[] f : off) {
                    int k = order.indexOf(at(f, 9));
                    saved[k < 10 ? k : k - 2] = at(f, 0);
                }
                worn.removeAll(off);
                bag.addAll(off);
                bag.removeAll(on);
                worn.addAll(on);
                // bag + the set taken off, equipment + the set put on, bag - it, equipment - the slots taken off
                out.add(push(null, items(false, off.toArray(new String[0][])), null, items(true, on.toArray(new String[0][])),
                        ids(on.stream().mapToInt(f -> at(f, 0)).toArray()), null, ids(off.stream().mapToInt(f -> at(f, 9)).toArray())));
                out.add(new Reply(18, 57).i(0).str(text("outfit.done", "")).ints(saved));
                break;
            }
            case 26 << 8 | 7: { // a skill's text (SkillListScreen, SkillLearnScreen): int id; the 8th field of its skill.N row
                String[] s = lookup("skill.", 0, r.num(0));
                out.add(s == null ? missing(r) : new Reply(26, 8).i(r.num(0)).str(s.length > 7 ? s[7] : ""));
                break;
            }
            case 26 << 8 | 1: { // the skills to learn (SkillLearnScreen): byte career; Buff.readHeader of each skill.N row of that career
                List<String[]> skills = new ArrayList<>(table("skill."));
                skills.removeIf(f -> at(f, 8) != r.num(0));
                Reply list = new Reply(26, 2).b(skills.size());
                for (String[] f : skills) {
                    list.bytes(record(d -> {
                        d.writeInt(at(f, 0));
                        d.writeByte(at(f, 2));
                        d.writeUTF(f[6]);
                        d.writeByte(at(f, 3));
                        d.writeByte(0);
                        d.writeInt(at(f, 4));
                    }));
                }
                out.add(list);
                break;
            }
            case 26 << 8 | 3: { // learn a skill (SkillLearnScreen): int id; a skill point (18-20 code 26) raises its level
                String[] f = lookup("skill.", 0, r.num(0));
                if (f == null || attributes.getOrDefault(26, 0) < 1) {
                    out.add(f == null ? missing(r) : Reply.error(26, 3, 1, "技能点不足。"));
                    break;
                }
                attributes.put(26, attributes.get(26) - 1);
                f[3] = String.valueOf(at(f, 3) + 1);
                keep("skill.", f);
                out.add(push(attributeBlock(26)));
                out.add(new Reply(26, 4).bytes(record(d -> skill(d, f)))); // Buff.readFull
                break;
            }
            case 27 << 8 | 9: { // inlay (EquipInlayPage): equipment, gem (instances): the gem leaves the bag for a socket
                String[] gem = row(bag, 0, r.num(1)); // for the gold that the page names: the gem's level x forge.inlayCost
                List<String[]> set = sockets.computeIfAbsent(r.num(0), k -> new ArrayList<>());
                if (bagItem(r) == null || gem == null) {
                    out.add(missing(r));
                } else if (set.size() >= holes(r.num(0))) {
                    out.add(Reply.error(27, 9, 1, text("forge.full", "")));
                } else if (!pay(0, at(gem, 5) * num("forge.inlayCost", 0))) {
                    out.add(Reply.error(27, 9, 1, text("repair.short", "")));
                } else {
                    set.add(gem.clone());
                    out.add(goldChanges(new ArrayList<>(), r.num(1), 1));
                    out.add(new Reply(27, 10).bytes(sockets(r.num(0), holes(r.num(0)))));
                }
                break;
            }
            case 27 << 8 | 27: { // gems of an equipment and what taking each out costs (GemSplitPage): instance
                List<String[]> set = sockets.getOrDefault(r.num(0), new ArrayList<>());
                int[] costs = new int[set.size()];
                Arrays.fill(costs, num("forge.splitCost", 0));
                out.add(bagItem(r) == null ? missing(r) : new Reply(27, 28).ints(icol(set, 1)).ints(costs));
                break;
            }
            case 27 << 8 | 29: { // take a gem out: equipment instance, gem item id; the gem goes back to the bag for the cost that 27-28 names
                String[] gem = null;
                for (String[] g : sockets.getOrDefault(r.num(0), new ArrayList<>())) {
                    gem = gem == null && Integer.parseInt(g[1].trim()) == r.num(1) ? g : gem;
                }
                if (gem == null || !pay(0, num("forge.splitCost", 0))) {
                    out.add(gem == null ? missing(r) : Reply.error(27, 29, 1, text("repair.short", "")));
                    break;
                }
                sockets.get(r.num(0)).remove(gem);
                out.add(goldChanges(Collections.singletonList(give(gem))));
                out.add(new Reply(27, 30).str(text("forge.split", "")));
                break;
            }
            case 27 << 8 | 11: // star up (EquipUpgradeScreen): equipment, stone, stone count, three charms (-1 none)
            case 27 << 8 | 13: { // the star-up preview (the same request): success rate in percent, cost
                // From the item's stars (its star field) and the stones and charms sent (assumed rules): rate
                // forge.rate - forge.rateStep a star + forge.stoneRate a stone beyond the first (at most 3 are
                // used, as the client counts them down) + forge.luckRate with a 幸运符, at most 100; cost
                // forge.cost x the item's level x (stars + 1) gold. The star-up takes both (no dice: it succeeds).
                String[] f = bagItem(r), stone = row(bag, 0, r.num(1));
                if (f == null || stone == null) {
                    out.add(missing(r));
                    break;
                }
                int star = at(f, 8), used = Math.min(r.num(2), 3);
                int rate = Math.min(100, num("forge.rate", 0) - num("forge.rateStep", 0) * star
                        + num("forge.stoneRate", 0) * (used - 1) + (r.num(4) != -1 ? num("forge.luckRate", 0) : 0));
                int cost = num("forge.cost", 0) * at(f, 5) * (star + 1);
                if (r.command == 13) {
                    out.add(new Reply(27, 14).i(rate).i(cost));
                    break;
                }
                if (used < 1 || at(stone, 3) < r.num(2) || !pay(0, cost)) { // fewer stones than sent, or too little gold
                    out.add(Reply.error(27, 11, 1, text(used < 1 || at(stone, 3) < r.num(2) ? "forge.stones" : "repair.short", "")));
                    break;
                }
                f[8] = String.valueOf(star + 1);
                out.add(goldChanges(new ArrayList<>(), r.num(1), used, r.num(3), 1, r.num(4), 1, r.num(5), 1));
                out.add(new Reply(27, 12).i(0).str(text("forge.starred", "")).i(r.num(0)).i(star + 1).b(0));
                break;
            }
            case 27 << 8 | 15: { // gem merge (GemMergeScene): five gem instances; they leave the bag for one gem of the first one's merge.N row, whose instance 27-16 names
                String[] gem = bagItem(r);
                String[] merged = gem == null ? null : lookup("merge.", 0, gem[1].trim());
                if (merged == null) {
                    out.add(missing(r));
                    break;
                }
                List<String[]> given = new ArrayList<>();
                given.add(give(new String[] { "", merged[1], merged[2], "1", merged[3], merged[4], merged[5], merged[6], "0", "0", "0" }));
                out.add(changes(new int[0], new int[0], given, r.num(0), 1, r.num(1), 1, r.num(2), 1, r.num(3), 1, r.num(4), 1));
                out.add(new Reply(27, 16).i(Integer.parseInt(given.get(0)[0])));
                break;
            }
            case 27 << 8 | 23: { // bind (ItemBindWindow): the item's key (its instance); its bag row is kept bound (field 12: 2)
                // for the gold that ItemBindPanel names (bind.cost), refused when short
                String[] f = row(bag, 0, r.str(0).trim());
                if (f == null || !pay(0, num("bind.cost", 0))) {
                    out.add(f == null ? missing(r) : Reply.error(27, 23, 1, text("repair.short", "")));
                    break;
                }
                String[] bound = Arrays.copyOf(f, Math.max(f.length, 13));
                bound[11] = f.length > 11 ? f[11] : "-1";
                bound[12] = "2";
                bag.set(bag.indexOf(f), bound);
                out.add(goldChanges(new ArrayList<>()));
                out.add(new Reply(27, 24));
                break;
            }
            case 27 << 8 | 25: { // move the stars (StarUpgradeScene): source, target, scroll (one used); the target takes the
                // source's stars (the star field, as 27-11 keeps them) and its count (the stars that the window reads
                // from a source, 18-20's counts changed), the source keeps none
                String[] from = bagItem(r), to = row(bag, 0, r.num(1)), scroll = row(bag, 0, r.num(2));
                if (from == null || to == null || from == to || scroll == null || at(scroll, 4) != 40) {
                    out.add(missing(r));
                    break;
                }
                int star = at(from, 8), count = at(from, 3);
                from[8] = "0";
                to[8] = String.valueOf(star);
                from[3] = "0";
                to[3] = String.valueOf(at(to, 3) + count);
                byte[][] b = changeBlocks(new int[0], new int[0], new ArrayList<>(), r.num(2), 1);
                byte[] scrolls = b[8];
                b[8] = record(d -> { // counts changed: the source's to the target, then the scroll's (a stack's)
                    d.writeByte(scrolls[0] + 2);
                    for (int[] c : new int[][] { { r.num(0), -count }, { r.num(1), count } }) {
                        d.writeByte(0);
                        d.writeInt(c[0]);
                        d.writeInt(c[1]);
                    }
                    d.write(scrolls, 1, scrolls.length - 1);
                });
                out.add(push(b));
                out.add(new Reply(27, 26).i(r.num(0)).i(0).i(r.num(1)).i(star));
                break;
            }
            case 27 << 8 | 17: // a book's materials (CraftController): book instance;
            case 27 << 8 | 19: { // forge: book, charm (0 none), for forge.makeCost gold (ForgeScrollPanel's 所需), refused when short;
                // recipe.N=bookItemId,itemId,name,type,level,icon,desc,slot,repair cost, then material,count pairs
                String[] book = bagItem(r);
                String[] recipe = book == null ? null : lookup("recipe.", 0, book[1].trim());
                if (recipe == null) {
                    out.add(missing(r));
                    break;
                }
                int[] ids = new int[(recipe.length - 9) / 2], counts = new int[ids.length];
                List<Integer> taken = new ArrayList<>(List.of(r.num(0), 1));
                for (int k = 0; k < ids.length; k++) {
                    ids[k] = Integer.parseInt(recipe[9 + 2 * k].trim());
                    counts[k] = Integer.parseInt(recipe[10 + 2 * k].trim());
                    String[] m = lookup("item.", 1, ids[k]);
                    taken.addAll(List.of(m == null ? -1 : Integer.parseInt(m[0].trim()), counts[k]));
                }
                if (r.command == 17) {
                    out.add(new Reply(27, 18).ints(ids).ints(counts));
                    break;
                }
                if (!pay(0, num("forge.makeCost", 0))) {
                    out.add(Reply.error(27, 19, 1, text("repair.short", "")));
                    break;
                }
                taken.addAll(List.of(r.num(1), 1));
                List<String[]> given = new ArrayList<>();
                given.add(give(new String[] { "", recipe[1], recipe[2], "1", recipe[3], recipe[4], recipe[5], recipe[6], "0", recipe[7], recipe[8] }));
                out.add(goldChanges(given, taken.stream().mapToInt(Integer::intValue).toArray()));
                out.add(new Reply(27, 20).i(Integer.parseInt(given.get(0)[0])));
                break;
            }
            case 27 << 8 | 21: { // smelt (SmeltPanel): five equipment instances, a charm (-1 none); the main one
                // rises a quality (its category, kept as its field 13), the other four (and the charm) are used up,
                // for the gold that SmeltPanel names: forge.smeltCost's factor of the quality x the level. Refused:
                // a piece of another quality, or a quality SmeltPanel gives 0% (not 1 to 3)
                String[] main = bagItem(r);
                int quality = main == null ? 0 : quality(main);
                boolean like = quality >= 1 && quality <= 3;
                for (int k = 1; k < 5 && main != null; k++) {
                    String[] piece = row(bag, 0, r.num(k));
                    main = piece == null || piece == main ? null : main;
                    like &= piece != null && quality(piece) == quality;
                }
                if (main == null || !like) {
                    out.add(main == null ? missing(r) : Reply.error(27, 21, 1, text("forge.quality", "")));
                    break;
                }
                if (!pay(0, Integer.parseInt(text("forge.smeltCost", "").split(",")[quality].trim()) * at(main, 5))) {
                    out.add(Reply.error(27, 21, 1, text("repair.short", "")));
                    break;
                }
                String[] smelted = Arrays.copyOf(main, 14);
                for (int k = 11; k < 13; k++) {
                    smelted[k] = main.length > k ? main[k] : k == 11 ? "-1" : "0";
                }
                smelted[13] = String.valueOf(quality + 1);
                bag.set(bag.indexOf(main), smelted);
                out.add(goldChanges(new ArrayList<>(), r.num(1), 1, r.num(2), 1, r.num(3), 1, r.num(4), 1, r.num(5), 1));
                out.add(new Reply(27, 22).i(0).str(text("forge.smelted", "")).bytes(record(d -> item(d, smelted))));
                break;
            }
            case 29 << 8 | 13: { // instance list (CopyListScene): the data file's instance.N rows
                List<String> list = rows("instance.");
                int[] ids = new int[list.size()];
                String[] names = new String[ids.length], texts = new String[ids.length];
                short[] maps = new short[ids.length], xs = new short[ids.length], ys = new short[ids.length];
                for (int k = 0; k < ids.length; k++) {
                    String[] f = list.get(k).split(",", -1);
                    ids[k] = Integer.parseInt(f[0].trim());
                    names[k] = f[1];
                    texts[k] = f[2];
                    maps[k] = Short.parseShort(f[3].trim());
                    xs[k] = Short.parseShort(f[4].trim());
                    ys[k] = Short.parseShort(f[5].trim());
                }
                out.add(new Reply(29, 14).ints(ids).strs(names).strs(texts).shorts(maps).shorts(xs).shorts(ys));
                break;
            }
            case 17 << 8 | 22: { // image by id: the data file's image.ID files, or no answer
                String names = data.getProperty("image." + r.num(0));
                if (names != null) {
                    ByteArrayOutputStream b = new ByteArrayOutputStream();
                    DataOutputStream d = new DataOutputStream(b);
                    String[] list = names.split(",");
                    d.writeByte(list.length);
                    for (String n : list) {
                        byte[] f = file(n.trim());
                        d.writeUTF(new File(n.trim()).getName());
                        d.writeInt(f.length);
                        d.write(f);
                    }
                    out.add(new Reply(17, 23).i(r.num(0)).bytes(b.toByteArray()));
                }
                break;
            }
            // ---- windows: tasks (17), mail (25), auction (24), friends (28), teams, clubs (23), club wars (20)
            case 17 << 8 | 41: { // quest record (TaskScreen, AcceptTaskScreen): int quest id
                String[] q = lookup("quest.", 0, r.num(0));
                out.add(q == null ? missing(r) : new Reply(17, 42).bytes(record(d -> quest(d, q))));
                break;
            }
            case 17 << 8 | 45: // abandon a quest: int id; an accepted one is offered again
                if (lookup("quest.", 0, r.num(0)) == null || !accepted.remove(r.num(0))) {
                    out.add(lookup("quest.", 0, r.num(0)) == null ? missing(r) : Reply.error(17, 46, 1, text("quest.notAccepted", "")));
                    break;
                }
                out.add(new Reply(17, 46).i(r.num(0)));
                break;
            case 17 << 8 | 49: // accept a quest: int id; only one that is neither accepted nor done
                if (lookup("quest.", 0, r.num(0)) == null || accepted.contains(r.num(0)) || done.contains(r.num(0))) {
                    out.add(lookup("quest.", 0, r.num(0)) == null ? missing(r)
                            : Reply.error(17, 50, 1, text(done.contains(r.num(0)) ? "quest.done" : "quest.already", "")));
                    break;
                }
                accepted.add(r.num(0));
                out.add(new Reply(17, 50).i(r.num(0)).b(1).str(text("quest.accepted", "")));
                break;
            case 17 << 8 | 51: { // hand in an accepted quest: int id, int chosen reward; its row's gold and item come in
                String[] q = lookup("quest.", 0, r.num(0));
                if (q == null || !accepted.remove(r.num(0))) {
                    out.add(q == null ? missing(r) : Reply.error(17, 52, 1, text(done.contains(r.num(0)) ? "quest.done" : "quest.notAccepted", "")));
                    break;
                }
                done.add(r.num(0));
                attributes.merge(num("price.kind.0", 47), at(q, 10), Integer::sum);
                String[] g = lookup("goods.", 1, q.length > 11 ? q[11].trim() : "");
                out.add(goldChanges(g == null ? List.of() : List.<String[]>of(newItem(g, at(q, 12)))));
                out.add(new Reply(17, 52));
                break;
            }
            case 17 << 8 | 54: { // quests that can be taken (AvailableTasksScreen): neither accepted nor done
                List<String[]> t = table("quest.");
                t.removeIf(q -> accepted.contains(at(q, 0)) || done.contains(at(q, 0)));
                out.add(new Reply(17, 55).ints(icol(t, 0)).strs(col(t, 2)).bools(new boolean[t.size()]).ints(icol(t, 0))
                        .ints(icol(t, 1)).ints(icol(t, 5)).strs(col(t, 6)).ints(icol(t, 7)).ints(icol(t, 8)).ints(icol(t, 9)));
                break;
            }
            case 17 << 8 | 78: { // activity list (ActivityListTask)
                List<String[]> t = table("activity.");
                out.add(new Reply(17, 79).strs(col(t, 0)).strs(col(t, 1)));
                break;
            }
            case 17 << 8 | 67: { // ranking (RankingScreen, RankScreen): int type; records key, byte 0, int (type 8: text)
                int type = r.num(0);
                List<String[]> t = new ArrayList<>();
                for (String[] f : table("rank.")) {
                    if (Integer.parseInt(f[0].trim()) == type) {
                        t.add(f);
                    }
                }
                out.add(new Reply(17, 68).i(type).bytes(record(d -> {
                    d.writeInt(t.size());
                    for (String[] f : t) {
                        d.writeUTF(f[1]);
                        d.writeByte(0);
                        if (type == 8) {
                            d.writeUTF(f[2]);
                        } else {
                            d.writeInt(Integer.parseInt(f[2].trim()));
                        }
                    }
                })));
                break;
            }
            case 17 << 8 | 83: // sign-in state (SignInPanel)
                out.add(new Reply(17, 84).bool(signed).str(text(signed ? "sign.signed" : "sign.text", "")));
                break;
            case 17 << 8 | 85: // sign in, once
                out.add(signed ? Reply.error(17, 86, 1, text("sign.signed", "")) : done(17, 86, text("sign.done", "")));
                signed = true;
                break;
            case 25 << 8 | 2: { // mail list (MailScreen): int 0
                List<String[]> t = mails;
                boolean[] attached = new boolean[t.size()];
                for (int k = 0; k < attached.length; k++) {
                    attached[k] = !t.get(k)[5].trim().equals("-1") || !t.get(k)[7].trim().equals("0");
                }
                out.add(new Reply(25, 3).i(t.size()).ints(icol(t, 0)).strs(col(t, 3)).bools(new boolean[t.size()])
                        .ints(icol(t, 1)).strs(col(t, 2)).bools(attached).bools(new boolean[t.size()]).longs(lcol(t, 8)));
                break;
            }
            case 25 << 8 | 4: { // open a mail: int id
                String[] m = row(mails, 0, r.num(0));
                if (m == null) {
                    out.add(missing(r));
                    break;
                }
                String[] item = lookup("goods.", 1, Integer.parseInt(m[5].trim()));
                out.add(new Reply(25, 5).i(r.num(0)).i(Integer.parseInt(m[1].trim())).str(m[2]).str(m[3]).str(m[4])
                        .b(item == null ? 0 : Integer.parseInt(item[3].trim())).i(Integer.parseInt(m[5].trim()))
                        .i(Integer.parseInt(m[5].trim())).i(item == null ? 0 : Integer.parseInt(item[5].trim()))
                        .i(Integer.parseInt(m[6].trim())).i(0).str(item == null ? "" : item[2]).b(0)
                        .i(Integer.parseInt(m[7].trim())).i(at(m, 9)));
                break;
            }
            case 25 << 8 | 6: { // send a mail: to, title, text, gold, fee, type, item, count (to a known player)
                // the mail takes its gold and its item (that count of the bag's instance) with it
                String[] f = r.num(6) == -1 ? null : row(bag, 0, r.num(6));
                boolean unknown = find(r.str(0)) == null && lookup("nearby.", 1, r.str(0)) == null;
                boolean over = f != null && r.num(7) > at(f, 3); // more than the stack holds
                String refused = null;
                if (unknown) {
                    refused = "mail.unknown";
                } else if (over) {
                    refused = "count.over";
                } else if (r.num(3) < 0 || (f == null) != (r.num(6) == -1) || !pay(0, r.num(3))) { // the gold is paid here
                    refused = "repair.short";
                }
                if (refused != null) {
                    out.add(Reply.error(25, 7, 1, text(refused, "")));
                    break;
                }
                out.add(f == null ? goldChanges(List.of()) : goldChanges(List.of(), r.num(6), r.num(7)));
                out.add(done(25, 7, text("mail.sent", "")));
                break;
            }
            case 25 << 8 | 8: // delete (not while it holds an attachment), take the attachment (its fee paid), return (not a system mail): int id
            case 25 << 8 | 10:
            case 25 << 8 | 12: {
                String[] m = row(mails, 0, r.num(0));
                boolean attached = m != null && (at(m, 5) != -1 || at(m, 7) != 0);
                String refused = null;
                if (m != null && r.command == 8 && attached) {
                    refused = "mail.attached";
                } else if (m != null && r.command != 8 && !attached) {
                    refused = "mail.empty";
                } else if (m != null && r.command == 12 && at(m, 1) == -1) {
                    refused = "mail.system";
                } else if (m != null && r.command == 10 && !pay(0, at(m, 9))) { // the fee is paid here
                    refused = "repair.short";
                }
                if (m == null || refused != null) {
                    out.add(m == null ? missing(r) : Reply.error(25, r.command + 1, 1, text(refused, "")));
                    break;
                }
                if (r.command == 10) { // the attachment's item (as the goods row names it) and gold join the player's
                    String[] g = lookup("goods.", 1, m[5].trim());
                    attributes.merge(num("price.kind.0", 47), at(m, 7), Integer::sum);
                    out.add(goldChanges(g == null ? List.of() : List.<String[]>of(newItem(g, at(m, 6)))));
                    m[5] = "-1";
                    m[7] = "0";
                } else { // deleted, or returned to its sender
                    mails.remove(m);
                }
                out.add(done(25, r.command + 1, text("mail.done." + r.command, "")).i(r.num(0)));
                break;
            }
            case 24 << 8 | 1: { // auction search (AuctionScreen): category, page, name, quality, min, max (-1, "": any)
                List<String> types = List.of(text("auction.category", "").split(",", -1));
                List<String[]> t = new ArrayList<>(); // all on one page (the first int is the page count)
                for (String[] a : auctions) {
                    int c = r.num(0), bid = at(a, 6);
                    String type = a[10].trim();
                    if ((c < 1 || (c <= types.size() ? types.get(c - 1).trim().equals(type) : !types.contains(type)))
                            && a[2].contains(r.str(2)) && (r.num(3) < 1 || r.num(3) == at(a, 8))
                            && (r.num(4) < 0 || bid >= r.num(4)) && (r.num(5) < 0 || bid <= r.num(5))) {
                        t.add(a);
                    }
                }
                // the item type where the list builds the RewardInfo's type (装备对比 takes type 1)
                out.add(new Reply(24, 2).i(t.isEmpty() ? 0 : 1).ints(icol(t, 0)).strs(col(t, 2)).bytes(bcol(t, 3)).longs(lcol(t, 9))
                        .strs(col(t, 4)).ints(icol(t, 5)).ints(icol(t, 6)).ints(icol(t, 7)).bytes(bcol(t, 8))
                        .bytes(bcol(t, 10)).bools(new boolean[t.size()]).ints(icol(t, 0)).ints(icol(t, 1))
                        .ints(new int[t.size()]));
                break;
            }
            case 24 << 8 | 3: // bid: id, price (the current bid; above it, within the player's 点券, price kind 4); buy now: id (off the list, paid)
            case 24 << 8 | 5: {
                String[] a = row(auctions, 0, r.num(0));
                if (a == null) {
                    out.add(missing(r));
                    break;
                }
                if (r.command == 3 && (r.num(1) <= at(a, 6) || attributes.getOrDefault(num("price.kind.4", 62), 0) < r.num(1))) {
                    out.add(Reply.error(24, 4, 1, text(r.num(1) <= at(a, 6) ? "auction.low" : "auction.short", "")));
                    break;
                }
                if (r.command == 5 && !pay(4, at(a, 7))) {
                    out.add(Reply.error(24, 6, 1, text("auction.short", "")));
                    break;
                }
                if (r.command == 3) {
                    a[6] = String.valueOf(r.num(1));
                } else { // bought: the buy-now price paid, the item (as its item. or store. row) into the bag
                    auctions.remove(a);
                    String[] like = lookup("item.", 1, a[1].trim());
                    like = like != null ? like : lookup("store.", 1, a[1].trim());
                    String[] f = like == null ? null : give(like);
                    if (f != null) {
                        f[3] = a[3].trim();
                    }
                    out.add(push(attributeBlock(num("price.kind.4", 62)), f == null ? null : items(false, f)));
                }
                out.add(done(24, r.command + 1, text("auction.done." + r.command, "")));
                break;
            }
            case 24 << 8 | 7: { // sell: 0, item, count, price, buy-now price; the item leaves the bag for the list,
                // for the commission that the sell form names (ten times the buy-now price in gold)
                String[] f = row(bag, 0, r.num(1));
                if (f == null || !pay(0, r.num(4) * 10)) {
                    out.add(f == null ? missing(r) : Reply.error(24, 8, 1, text("repair.short", "")));
                    break;
                }
                int id = 0;
                for (String[] a : auctions) {
                    id = Math.max(id, at(a, 0));
                }
                auctions.add(new String[] { String.valueOf(id + 1), f[1], f[2], String.valueOf(r.num(2)),
                    entered == null ? "" : entered[0], String.valueOf(r.num(3)), String.valueOf(r.num(3)),
                    String.valueOf(r.num(4)), f[5], text("auction.time", "0"), f[4] });
                out.add(goldChanges(List.of(), r.num(1), r.num(2)));
                out.add(done(24, 8, text("auction.done.7", "")));
                break;
            }
            case 28 << 8 | 14: { // friends' values (FriendScreen)
                List<String[]> t = table("friend.");
                out.add(new Reply(28, 15).ints(icol(t, 0)).ints(icol(t, 2)));
                break;
            }
            case 28 << 8 | 5: // remove a friend: int id; his friend.N row goes (the list and the record)
                out.add(lookup("friend.", 0, r.num(0)) == null ? missing(r) : new Reply(28, 6).i(r.num(0)));
                data.entrySet().removeIf(e -> e.getKey().toString().startsWith("friend.")
                        && e.getValue().toString().split(",")[0].trim().equals(String.valueOf(r.num(0))));
                break;
            case 28 << 8 | 16: { // flowers (FriendScreen): friend, item instance, count; they leave the bag and each raises
                // the friend's value (his friend.N row's, which 28-14 lists) by flower.value
                String[] f = row(bag, 0, r.num(1)), friend = lookup("friend.", 0, r.num(0));
                if (friend == null || f == null || at(f, 4) != 37 || r.num(2) < 1 || r.num(2) > at(f, 3)) {
                    out.add(friend == null || f == null || at(f, 4) != 37 ? missing(r) : Reply.error(28, 17, 1, text("count.over", "")));
                    break;
                }
                friend[2] = String.valueOf(at(friend, 2) + r.num(2) * num("flower.value", 0));
                keep("friend.", friend);
                out.add(changes(new int[0], new int[0], List.of(), r.num(1), r.num(2)));
                out.add(new Reply(28, 17));
                break;
            }
            case 28 << 8 | 8: { // blacklist a player by name (BlacklistPage): kept (the record's blacklist)
                String[] p = lookup("nearby.", 1, r.str(0));
                if (p != null && row(blacklist, 0, p[0].trim()) == null) {
                    blacklist.add(p);
                }
                out.add(p == null ? missing(r) : new Reply(28, 9).i(Integer.parseInt(p[0].trim())).str(p[1]));
                break;
            }
            case 28 << 8 | 10: // off the blacklist: int id
                out.add(blacklist.remove(row(blacklist, 0, r.num(0))) ? new Reply(28, 11).i(r.num(0)) : missing(r));
                break;
            case 28 << 8 | 18: { // propose (MarriageState, which reads no answer): partner id, ring instance; the nearby.N
                // player accepts (the ring leaves the bag, ProposeRingPage's 所需 100000 gold is taken) unless the gold is
                // short or the player is married; the stage shows the 18-20 notice
                String[] p = lookup("nearby.", 0, r.num(0)), ring = row(bag, 0, r.num(1));
                int gold = num("price.kind.0", 47), price = num("propose.price", 0);
                String refused = null;
                if (p != null && ring != null && attributes.getOrDefault(gold, 0) < price) {
                    refused = "propose.short";
                } else if (p != null && ring != null && spouse != null) {
                    refused = "propose.refused";
                }
                if (p == null || ring == null || refused != null) {
                    out.add(p == null || ring == null ? missing(r) : notice(String.format(text(refused, ""), p[1], price)));
                    break;
                }
                pay(0, price);
                spouse = p[1];
                byte[][] b = Arrays.copyOf(changeBlocks(new int[] { gold }, new int[] { attributes.get(gold) }, List.of(), r.num(1), 1), 11);
                b[10] = record(d -> {
                    d.writeByte(1);
                    d.writeUTF(String.format(text("propose.accepted", ""), p[1]));
                });
                out.add(push(b));
                break;
            }
            case 18 << 8 | 7: { // players nearby (PlayerInteractionScreen)
                List<String[]> t = table("nearby.");
                out.add(new Reply(18, 8).ints(icol(t, 0)).strs(col(t, 1)).bytes(bcol(t, 2)).ints(icol(t, 3))
                        .bytes(bcol(t, 4)).bytes(bcol(t, 5)).strs(col(t, 6)));
                List<String> asks = rows("request."); // then a nearby player's request, one row per list, in turn
                if (!asks.isEmpty()) {
                    asked = asks.get(askedCount++ % asks.size()).split(",", 3);
                    out.add(new Reply(17, 87).i(Integer.parseInt(asked[0].trim())).str(asked[2]).i(Integer.parseInt(asked[1].trim())));
                }
                break;
            }
            case 18 << 8 | 9: { // teams (TeamListScreen)
                List<String[]> t = table("team.");
                int[] sizes = icol(t, 2);
                for (int k = 0; k < sizes.length; k++) { // the kept team (its leader first) counts its members
                    sizes[k] = !team.isEmpty() && team.get(0) == at(t.get(k), 0) ? team.size() : sizes[k];
                }
                out.add(new Reply(18, 10).ints(icol(t, 0)).strs(col(t, 1)).ints(sizes).bools(zcol(t, 3)));
                break;
            }
            case 23 << 8 | 38: { // club info (GuildScreen -1 = own, GroupScreen, ClubWar*): int club id
                String[] m = membership(), c = r.num(0) == -1 ? (m == null ? null : club) : row(clubs, 0, r.num(0));
                if (c == null) {
                    out.add(missing(r));
                    break;
                }
                // what the next level takes (club.upgrade.LEVEL=funds,exp,members; none: -1, the top)
                String[] up = text("club.upgrade." + at(c, 4), "-1,-1,-1").split(",");
                out.add(new Reply(23, 39).i(at(c, 0)).str(c[1]).b(0).i(at(c, 2)).str(c[3]).i(at(c, 4)).i(at(c, 5)).i(0)
                        .i(at(c, 6)).i(at(c, 7)).i(0).str(c[8]).i(at(up, 0)).i(at(up, 1)).i(at(up, 2)).i(at(c, 9))
                        .i(permissions(c == club ? m : null)));
                break;
            }
            case 23 << 8 | 36: { // clubs (GroupScreen), those the player applied to marked (申)
                boolean[] applying = new boolean[clubs.size()];
                for (int k = 0; k < applying.length; k++) {
                    applying[k] = applied.contains(at(clubs.get(k), 0));
                }
                out.add(new Reply(23, 37).ints(icol(clubs, 0)).strs(col(clubs, 1)).ints(icol(clubs, 4)).ints(icol(clubs, 5))
                        .bools(applying));
                break;
            }
            case 23 << 8 | 40: // club notice: the new text, kept and echoed
                if (membership() != null) {
                    club[8] = r.str(0);
                }
                out.add(new Reply(23, 41).str(r.str(0)));
                break;
            case 23 << 8 | 42: { // club upgrade: the 社长 pays the next level's funds (club.upgrade.LEVEL) from the club's
                String[] m = membership(), up = m == null ? null : text("club.upgrade." + at(club, 4), "").split(",");
                if (m == null || !"社长".equals(m[3]) || up.length < 3 || at(club, 7) < at(up, 0) || at(club, 6) < at(up, 1)
                        || members.size() < at(up, 2)) {
                    out.add(Reply.error(23, 43, 1, text("club.upgrade.short", "")));
                    break;
                }
                club[7] = String.valueOf(at(club, 7) - at(up, 0));
                club[4] = String.valueOf(at(club, 4) + 1);
                out.add(new Reply(23, 43));
                break;
            }
            case 23 << 8 | 32: { // create a club: name; the player becomes its 社长, for club.createCost gold
                String name = r.str(0).trim(), refused = membership() != null ? "club.already"
                        : row(clubs, 1, name) != null ? "club.taken" : null;
                if (refused == null && !pay(0, num("club.createCost", 0))) {
                    refused = "club.short";
                }
                if (refused != null) {
                    out.add(Reply.error(23, 33, 1, text(refused, "")));
                    break;
                }
                int id = clubs.stream().mapToInt(c -> at(c, 0)).max().orElse(0) + 1;
                club = new String[] { String.valueOf(id), name, String.valueOf(characters.indexOf(entered) + 1), entered[0],
                    "1", "1", "0", "0", "", "20" }; // level 1, himself, no exp, no fund; 20 members (assumed, as the data's clubs)
                clubs.add(club);
                members.clear();
                members.add(new String[] { club[2], entered[0], "1", "社长", "0" });
                out.add(new Reply(23, 33).b(0).str(text("club.created", "")));
                out.add(push(attributeBlock(num("price.kind.0", 47))));
                out.add(clubName());
                break;
            }
            case 23 << 8 | 34: // disband (the 社长) or leave (the others) the club: its membership ends
            case 23 << 8 | 65: {
                String[] m = membership();
                String refused = m == null ? "club.none" : "社长".equals(m[3]) != (r.command == 34) ? "club.rank." + r.command : null;
                if (refused != null) {
                    out.add(Reply.error(23, r.command + 1, 1, text(refused, "")));
                    break;
                }
                if (r.command == 34) {
                    clubs.remove(club);
                } else {
                    members.remove(m);
                    counted();
                }
                club = null;
                members.clear();
                out.add(done(23, r.command + 1, text("club.done." + r.command, "")));
                out.add(clubName());
                break;
            }
            case 23 << 8 | 49: { // apply to join a club: int id; its leader, if nearby, takes the player in at once (assumed),
                // else the application is kept (23-37 marks it); not to a full club, nor twice
                String[] c = row(clubs, 0, r.num(0)), leader = c == null ? null : lookup("nearby.", 0, at(c, 2));
                String refused = null;
                if (membership() != null) {
                    refused = "club.already";
                } else if (c != null && applied.contains(at(c, 0))) {
                    refused = "club.applied";
                } else if (c != null && at(c, 5) >= at(c, 9)) {
                    refused = "club.full";
                }
                if (c == null || refused != null) {
                    out.add(c == null ? missing(r) : Reply.error(23, 50, 1, text(refused, "")));
                    break;
                }
                if (leader != null) {
                    join(c, leader);
                } else {
                    applied.add(at(c, 0));
                }
                out.add(done(23, 50, leader == null ? text("club.done.49", "") : String.format(text("club.joined", ""), leader[1])));
                out.add(clubName());
                break;
            }
            case 23 << 8 | 55: { // club members (GroupMemberScreen)
                String[] m = membership();
                List<String[]> t = m == null ? List.of() : members;
                out.add(new Reply(23, 56).str(m == null ? "" : club[1]).i(permissions(m)).ints(icol(t, 0))
                        .strs(col(t, 1)).bytes(bcol(t, 2)).strs(col(t, 3)).ints(icol(t, 4)));
                break;
            }
            case 23 << 8 | 57: // the 社长 promotes a 社员 to 副社长, demotes a 副社长 to 社员, expels a member: int id
            case 23 << 8 | 59:
            case 23 << 8 | 63:
            case 23 << 8 | 44: { // the 社长 hands the club to a member: he leads it, the player becomes a 社员
                String[] m = membership(), t = row(members, 0, r.num(0));
                String refused = null;
                if (m == null) {
                    refused = "club.none";
                } else if (!"社长".equals(m[3])) {
                    refused = "club.rank.leader";
                } else if (r.command == 57 && t != null && !"社员".equals(t[3])) {
                    refused = "club.rank.57";
                } else if (r.command == 59 && t != null && !"副社长".equals(t[3])) {
                    refused = "club.rank.59";
                }
                if (t == null || t == m || refused != null) {
                    out.add(t == null || t == m ? missing(r) : Reply.error(23, r.command + 1, 1, String.format(text(refused, ""), t[1])));
                    break;
                }
                if (r.command == 63) {
                    members.remove(t);
                    counted();
                } else if (r.command == 44) {
                    t[3] = "社长";
                    m[3] = "社员";
                    club[2] = t[0].trim();
                    club[3] = t[1];
                } else {
                    t[3] = r.command == 57 ? "副社长" : "社员";
                }
                out.add(r.command == 44 ? new Reply(23, 45).i(0) : done(23, r.command + 1, text("club.done." + r.command, "")));
                out.add(clubName());
                break;
            }
            case 23 << 8 | 51: // applications (SocietyScreen)
                out.add(new Reply(23, 52).ints(icol(applicants, 0)).ints(icol(applicants, 1)).strs(col(applicants, 2))
                        .bytes(bcol(applicants, 3)).ints(icol(applicants, 4)));
                break;
            case 23 << 8 | 53: { // decide an application: int id, bool accept; an accepted applicant joins the kept club
                String[] a = row(applicants, 0, r.num(0));
                String refused = null;
                if (a != null && membership() == null) {
                    refused = "club.none";
                } else if (a != null && r.num(1) != 0 && row(members, 0, a[1].trim()) != null) {
                    refused = "club.member";
                } else if (a != null && r.num(1) != 0 && members.size() >= at(club, 9)) {
                    refused = "club.full";
                }
                if (a == null || refused != null) {
                    out.add(a == null ? missing(r) : Reply.error(23, 54, 1, String.format(text(refused, ""), a[2])));
                    break;
                }
                applicants.remove(a);
                if (r.num(1) != 0) {
                    members.add(new String[] { a[1].trim(), a[2], "1", "社员", "0" });
                    counted();
                }
                out.add(new Reply(23, 54).i(r.num(0)).bool(r.num(1) != 0));
                break;
            }
            case 23 << 8 | 78: // club sign-in state (SignScreen)
                out.add(new Reply(23, 79).bool(clubSigned).str(text(clubSigned ? "sign.signed" : "sign.text", "")));
                break;
            case 23 << 8 | 80: // club sign-in
                out.add(clubSigned ? Reply.error(23, 81, 1, text("sign.signed", "")) : done(23, 81, text("sign.done", "")));
                clubSigned = true;
                break;
            case 20 << 8 | 15: { // clubs to challenge (ClubWarScreen): every club but the own
                List<String[]> t = new ArrayList<>(clubs);
                t.remove(membership() == null ? null : club);
                out.add(new Reply(20, 16).ints(icol(t, 0)).strs(col(t, 1)).ints(icol(t, 4)).ints(icol(t, 7)));
                break;
            }
            case 20 << 8 | 17: { // challenge: club id, stake, message; the stake leaves the own club's fund
                String[] c = row(clubs, 0, r.num(0));
                if (c == null || membership() == null || c == club || r.num(1) < 0 || r.num(1) > at(club, 7)) {
                    out.add(c == null ? missing(r) : Reply.error(20, 18, 1, text(membership() == null ? "club.none" : "war.short", "")));
                    break;
                }
                club[7] = String.valueOf(at(club, 7) - r.num(1));
                out.add(new Reply(20, 18).str(text("war.sent", "")));
                break;
            }
            case 20 << 8 | 23: { // challenges received (ClubWarListScreen): war.N=warId,clubId,message,stake (funds)
                List<String[]> t = membership() == null ? List.of() : wars;
                List<String[]> from = new ArrayList<>();
                for (String[] w : t) {
                    String[] c = row(clubs, 0, w[1].trim());
                    from.add(c == null ? new String[] { w[1], "", "0", "", "0", "0", "0", "0" } : c);
                }
                out.add(new Reply(20, 24).ints(icol(t, 0)).ints(icol(t, 1)).strs(col(from, 1)).ints(icol(from, 4))
                        .ints(icol(from, 7)).strs(col(t, 2)).ints(icol(t, 3)));
                break;
            }
            case 20 << 8 | 19: { // answer a challenge: war id, bool; accepted, its stake leaves the fund; answered, it leaves the list
                String[] w = membership() == null ? null : row(wars, 0, r.num(0));
                if (w == null || r.num(1) != 0 && at(w, 3) > at(club, 7)) {
                    out.add(w == null ? missing(r) : Reply.error(20, 20, 1, text("war.short", "")));
                    break;
                }
                if (r.num(1) != 0) {
                    club[7] = String.valueOf(at(club, 7) - at(w, 3));
                }
                wars.remove(w);
                out.add(new Reply(20, 20).str(text("war.answered", "")));
                break;
            }
            case 20 << 8 | 27: // club war rules (ClubWarDetailScreen)
                out.add(new Reply(20, 28).str(text("war.text", "")));
                break;
            case 23 << 8 | 74: { // club warehouse (GroupWarehouseScene, ShopScreen's right panel): the club's fund (the
                // shop shows it), the player's contribution (the warehouse shows it), the goods of shop 23 that
                // cost contribution (readSimple: item id first, which the window sends back; count; price)
                // and their stock in the warehouse (bought by the fund, 23-72) as the count the exchange may take
                String[] m = membership();
                List<String[]> t = goods(23, 6);
                out.add(new Reply(23, 75).i(m == null ? 0 : at(club, 7)).i(m == null ? 0 : at(m, 4)).bytes(record(d -> {
                    d.writeInt(t.size());
                    for (String[] g : t) {
                        header(d, g);
                        d.writeInt(m == null ? 0 : stock.getOrDefault(stocked(at(g, 1)), 0));
                        d.writeInt(Integer.parseInt(g[8].trim()));
                    }
                })));
                break;
            }
            case 23 << 8 | 76: // exchange from the club warehouse: item id, count; taken from its stock into the bag, its price
                // leaving the contribution; 23-77 adds no text to the 兑换成功。 that GroupWarehouseScene writes
            case 23 << 8 | 72: { // club shop buy: item id, count; its price leaves the club fund; the items join the warehouse stock
                String[] g = row(goods(23, r.command == 76 ? 6 : 5), 1, r.num(0)), m = membership();
                int price = g == null ? 0 : at(g, 8) * r.num(1);
                String[] payer = r.command == 76 ? m : club;
                int field = r.command == 76 ? 4 : 7;
                String refused = null;
                if (m == null) {
                    refused = "club.none";
                } else if (r.command == 76 && stock.getOrDefault(stocked(r.num(0)), 0) < r.num(1)) {
                    refused = "club.stock";
                } else if (r.num(1) < 1 || at(payer, field) < price) {
                    refused = "club.short." + r.command;
                }
                if (g == null || refused != null) {
                    out.add(g == null ? missing(r) : Reply.error(23, r.command + 1, 1, text(refused, "")));
                    break;
                }
                payer[field] = String.valueOf(at(payer, field) - price);
                stock.merge(stocked(r.num(0)), r.command == 76 ? -r.num(1) : r.num(1), Integer::sum);
                if (r.command == 76) {
                    out.add(push(null, items(false, newItem(g, r.num(1)))));
                }
                out.add(r.command == 76 ? done(23, 77, "") : new Reply(23, 73).str(text("club.done.72", "")));
                break;
            }
            case 23 << 8 | 70: { // club shop (ShopScreen): the goods of shop 23 that cost club funds (readCommon)
                List<String[]> t = goods(23, 5);
                out.add(new Reply(23, 71).bytes(record(d -> {
                    d.writeInt(t.size());
                    for (String[] g : t) {
                        common(d, g[1], g[2], g[5], g[4], g[6]);
                    }
                })));
                break;
            }
            // ---- windows: bag and storage (18), mounts (21), forge (27)
            case 18 << 8 | 36: { // sort the bag (int 0) or the storage box (int 1), kept so: the list again
                List<String[]> t = r.num(0) == 1 ? store : bag;
                t.sort(Comparator.comparingInt((String[] f) -> at(f, 4)).thenComparingInt(f -> at(f, 1))); // type, then item id (assumed)
                out.add(new Reply(18, 37).i(r.num(0)).bytes(record(d -> {
                    d.writeShort(t.size());
                    for (String[] f : t) {
                        item(d, f);
                    }
                })));
                break;
            }
            case 18 << 8 | 42: // bag -> storage box (42), box -> bag (43): str key (the instance id), int count (the whole stack)
            case 18 << 8 | 43: { // the box holds as many items as attribute 50 says, the bag 48
                List<String[]> from = r.command == 42 ? bag : store, to = r.command == 42 ? store : bag;
                String[] f = row(from, 0, r.str(0).trim());
                if (f == null || to.size() >= attributes.getOrDefault(r.command == 42 ? 50 : 48, 0)) {
                    out.add(f == null ? missing(r) : Reply.error(18, 44, 1, text(r.command == 42 ? "store.full" : "bag.full", "")));
                    break;
                }
                from.remove(f);
                to.add(f);
                // bag + and box - (43), box + and bag - (42)
                out.add(r.command == 42 ? push(null, null, items(false, f), null, ids(at(f, 0)))
                        : push(null, items(false, f), null, null, null, ids(at(f, 0))));
                out.add(done(18, 44, text("store.moved", "")));
                break;
            }
            case 18 << 8 | 34: { // use (action 1) or discard (2) an item: instance, action, -1, -1, amount
                String[] f = bagItem(r);
                if (f == null) {
                    out.add(missing(r));
                    break;
                }
                // a potion (its hp.ITEMID row) raises 生命 (18-20 code 19) up to 生命上限 (code 17); at the top it is refused
                int hp = r.num(1) == 1 ? num("hp." + f[1].trim(), 0) : 0, top = attributes.getOrDefault(17, 0);
                if (hp > 0 && attributes.getOrDefault(19, 0) >= top) {
                    out.add(Reply.error(18, 35, 1, text("hp.full", "")));
                    break;
                }
                byte[] life = null;
                if (hp > 0) {
                    attributes.put(19, Math.min(top, attributes.getOrDefault(19, 0) + hp));
                    life = attributeBlock(19);
                }
                int left = at(f, 3) - r.num(4);
                f[3] = String.valueOf(left);
                if (left > 0) {
                    out.add(push(life, null, null, null, null, null, null, null, record(d -> {
                        d.writeByte(1);
                        d.writeByte(0);
                        d.writeInt(at(f, 0));
                        d.writeInt(-r.num(4));
                    })));
                } else {
                    bag.remove(f);
                    out.add(push(life, null, null, null, ids(at(f, 0))));
                }
                out.add(done(18, 35, text("item.done." + r.num(1), "") + f[2]));
                break;
            }
            case 18 << 8 | 50: { // put on (instance, true) or take off (slot, false) worn equipment
                String[] f = r.num(1) != 0 ? bagItem(r) : row(worn, 9, r.num(0));
                if (f == null) {
                    out.add(missing(r));
                    break;
                }
                String[] old = r.num(1) != 0 ? row(worn, 9, at(f, 9)) : f;
                if (r.num(1) != 0) {
                    bag.remove(f);
                    worn.add(f);
                }
                if (old != null) {
                    worn.remove(old);
                    bag.add(old);
                }
                // bag + the one taken off, equipment + the one put on, bag - it, equipment - the one taken off
                out.add(push(null, old == null ? null : items(false, old), null, r.num(1) == 0 ? null : items(true, f),
                        r.num(1) == 0 ? null : ids(at(f, 0)), null, old == null ? null : ids(at(old, 9))));
                out.add(done(18, 51, text("equip.done." + r.num(1), "") + f[2]));
                break;
            }
            case 18 << 8 | 52: // wear (true) or take off (false) a fashion (type 35): instance, bool
            case 18 << 8 | 54: { // put on or take off wings (type 36): the same; worn, they change the avatar
                int type = r.command == 52 ? 35 : 36;
                String[] f = r.num(1) != 0 ? bagItem(r) : looks.get(type);
                if (f == null) {
                    out.add(missing(r));
                    break;
                }
                String[] old = looks.remove(type);
                if (r.num(1) != 0) {
                    bag.remove(f);
                    looks.put(type, f);
                }
                if (old != null) {
                    bag.add(old);
                }
                // bag + the one taken off, bag - the one put on; then 18-53/55: bool worn, the worn one's block
                out.add(push(null, old == null ? null : items(false, old), null, null, r.num(1) == 0 ? null : ids(at(f, 0))));
                out.add(done(18, r.command + 1, text((type == 35 ? "fashion" : "wings") + ".done." + r.num(1), "") + f[2])
                        .bool(r.num(1) != 0).bytes(look(f)));
                break;
            }
            case 18 << 8 | 58: // put on into the spare outfit (EquipmentScreen, kept by the client): instance
                out.add(bagItem(r) == null ? missing(r) : done(18, 59, text("equip.done.1", "") + bagItem(r)[2]).i(r.num(0)));
                break;
            case 18 << 8 | 38: { // exchange an item (ItemExchangeState): instance; it leaves the bag for the item of its exchange.N row
                String[] f = bagItem(r), x = f == null ? null : lookup("exchange.", 0, f[1].trim());
                if (f == null || x == null) {
                    out.add(f == null ? missing(r) : Reply.error(18, 39, 1, text("exchange.not", "")));
                    break;
                }
                String[] like = Arrays.copyOfRange(x, 1, x.length);
                out.add(changes(new int[0], new int[0], List.<String[]>of(give(like)), at(f, 0), at(f, 3)));
                out.add(done(18, 39, text("exchange.done", "") + like[2]));
                break;
            }
            case 18 << 8 | 40: { // open a chest (ChestOpenState): instance, bool gold key; chest.N=chest itemId,gold key (1/0),
                // key itemId, then the item. row (instance blank) of what it holds: one chest and one key go, that comes in
                String[] f = bagItem(r), c = null, key = null;
                for (String[] k : table("chest.")) {
                    if (f != null && k[0].trim().equals(f[1].trim()) && at(k, 1) == (r.num(1) != 0 ? 1 : 0)) {
                        c = k;
                        key = row(bag, 1, k[2].trim());
                    }
                }
                if (f == null || c == null || key == null) {
                    out.add(f == null ? missing(r) : Reply.error(18, 41, 1, text(r.num(1) != 0 ? "chest.noGoldKey" : "chest.noKey", "")));
                    break;
                }
                String[] like = Arrays.copyOfRange(c, 3, c.length), got = give(like);
                got[3] = like[3];
                out.add(changes(new int[0], new int[0], List.<String[]>of(got), at(f, 0), 1, at(key, 0), 1));
                out.add(new Reply(18, 41).str(text("chest.done", "") + got[2] + "×" + got[3]));
                break;
            }
            case 18 << 8 | 30: { // item detail (ItemScreen and the forge windows): type, item id, instance, level
                String[] f = row(bag, 0, r.num(2));
                f = f != null ? f : row(worn, 9, r.num(2)); // worn: the instance is its slot
                f = f != null ? f : row(store, 0, r.num(2));
                f = f != null ? f : row(new ArrayList<>(looks.values()), 0, r.num(2)); // the worn fashion, wings
                if (f == null) {
                    out.add(missing(r));
                    break;
                }
                String[] it = f;
                out.add(new Reply(18, 31).i(Integer.parseInt(it[1].trim())).i(0).str(it[7]).str(it[2])
                        .i(Integer.parseInt(it[6].trim())).b(at(it, 12)).b(quality(it))
                        .bytes(sockets(r.num(2), it[4].trim().equals("1") ? holes(r.num(2)) : 0)));
                break;
            }
            case 27 << 8 | 7: { // compare with another item (EquipCompareScene): slot, instance (of the bag)
                String[] f = row(bag, 0, r.num(1));
                out.add(f == null ? missing(r) : new Reply(27, 8).i(r.num(1)).i(Integer.parseInt(f[1].trim())).str(f[2])
                        .i(Integer.parseInt(f[6].trim())).b(at(f, 12)).b(quality(f)).str(f[7]));
                break;
            }
            case 27 << 8 | 5: { // repair (RepairCostPanel, RepairMenuPanel): byte 0 one / 1 all, instance|slot|0, bool bag
                List<String[]> t = new ArrayList<>();
                for (String[] f : r.num(2) != 0 ? bag : worn) {
                    if (r.num(0) == 1 ? r.num(2) == 0 || at(f, 4) == 1 : at(f, r.num(2) != 0 ? 0 : 9) == r.num(1)) {
                        t.add(f);
                    }
                }
                int cost = 0;
                for (String[] f : t) {
                    cost += at(f, 10);
                }
                if (t.isEmpty() || !pay(0, cost)) {
                    out.add(t.isEmpty() ? missing(r) : Reply.error(27, 6, 1, text("repair.short", "")));
                    break;
                }
                for (String[] f : t) {
                    f[10] = "0";
                }
                String[][] repaired = t.toArray(new String[0][]);
                int[] instances = new int[repaired.length];
                for (int k = 0; k < instances.length; k++) {
                    instances[k] = at(repaired[k], 0);
                }
                // the gold, then the repaired items again (bag: + and - by instance; worn: changed)
                out.add(r.num(2) != 0 ? push(attributeBlock(num("price.kind.0", 47)), items(false, repaired), null, null, ids(instances))
                        : push(attributeBlock(num("price.kind.0", 47)), null, null, null, null, null, null, items(true, repaired)));
                out.add(new Reply(27, 6).str(text("repair.text", "")));
                break;
            }
            case 27 << 8 | 3: { // punch a hole (EquipSocketScene): equipment instance; its holes (18-31's first byte, the
                // stone level the scene names: 1 初, 2 中, 3 高; 4 all punched) rise by one for one 打孔石 of that level or
                // above (forge.punch: their item ids by level from 2, as each piece has forge.sockets=2 at first), which
                // leaves the bag; 27-4: message, the holes now
                String[] f = bagItem(r), stone = null;
                int holes = holes(r.num(0));
                List<String> stones = Arrays.asList(text("forge.punch", "").split(","));
                for (int k = stones.size() - 1; k >= holes - 2 && k >= 0; k--) {
                    String[] s = row(bag, 1, stones.get(k).trim());
                    stone = s != null ? s : stone;
                }
                if (f == null || at(f, 4) != 1) {
                    out.add(missing(r));
                    break;
                }
                if (holes > 3) {
                    out.add(Reply.error(27, 4, 1, text("forge.punched", "")));
                    break;
                }
                if (stone == null) {
                    out.add(Reply.error(27, 4, 1, text("forge.noPunch." + holes, "")));
                    break;
                }
                this.holes.put(r.num(0), holes + 1);
                out.add(changes(new int[0], new int[0], List.of(), at(stone, 0), 1));
                out.add(new Reply(27, 4).str(text("forge.punchDone", "")).i(holes + 1));
                break;
            }
            case 21 << 8 | 1: // feed (HorseRideScreen): index; the bag's 骑宠饲料 raises its 健康 (of MonsterTemplate.maxCount)
            case 21 << 8 | 15: // life (the same): index; the bag's 骑宠续命露 adds 200 to its 寿命, as the dialog says
            case 21 << 8 | 13: // 涅槃 (the same): index; the bag's 涅盘丹 resets its quality and growth
            case 21 << 8 | 11: // rename (the same): index, the new name
            case 21 << 8 | 9: // seal (the same): index; it loses some 寿命 and goes into the bag as an item
            case 21 << 8 | 5: { // release (the same): index; it is gone
                // mount.use.COMMAND=itemId,name: the item taken (one); the changed mount (or its removal) and the bag are pushed
                String[] m = row(mounts, 0, r.num(0)), use = text("mount.use." + r.command, "").split(",");
                String[] item = use.length < 2 ? null : row(bag, 1, use[0].trim());
                if (m == null) {
                    out.add(missing(r));
                    break;
                }
                if (use.length > 1 && item == null) {
                    out.add(Reply.error(21, r.command + 1, 1, String.format(text("mount.none", ""), use[1])));
                    break;
                }
                if (r.command == 9 && bag.size() >= attributes.getOrDefault(48, 0)) {
                    out.add(Reply.error(21, r.command + 1, 1, text("bag.full", "")));
                    break;
                }
                List<String[]> given = new ArrayList<>();
                if (r.command == 1) {
                    m[4] = String.valueOf(Math.min(3000, at(m, 4) + num("mount.feed", 0)));
                } else if (r.command == 15) {
                    m[5] = String.valueOf(Math.min(at(m, 10), at(m, 5) + 200));
                } else if (r.command == 13) {
                    m[11] = "0";
                    m[12] = "0";
                } else if (r.command == 11) {
                    m[1] = r.str(1);
                } else if (r.command == 9) { // an item of type 25 (the bag offers 孵化 for it) named as the mount, its 寿命 in its text
                    m[5] = String.valueOf(Math.max(0, at(m, 5) - num("mount.sealLife", 0)));
                    given.add(give(new String[] { "", text("mount.sealItem", "0"), m[1], "1", "25", "1", "0",
                        String.format(text("mount.sealed", ""), m[5]), "0", "0", "0" }));
                }
                byte[][] b = Arrays.copyOf(changeBlocks(new int[0], new int[0], given, item == null ? new int[0] : new int[] { at(item, 0), 1 }), 14);
                if (r.command == 9 || r.command == 5) {
                    mounts.remove(m);
                    b[12] = ids(at(m, 0));
                } else {
                    b[13] = mountBlock(m);
                }
                out.add(push(b));
                Reply done = new Reply(21, r.command + 1); // 21-6, 21-10 and 21-14 carry nothing, the others a message
                out.add(r.command == 5 || r.command == 9 || r.command == 13 ? done : done.str(text("mount.done." + r.command, "")));
                break;
            }
            case 21 << 8 | 3: { // ride (true) or dismount: index, bool; the ridden mount alone has tier 1, the changed ones are pushed
                String[] m = row(mounts, 0, r.num(0));
                if (m == null) {
                    out.add(missing(r));
                    break;
                }
                List<String[]> changed = new ArrayList<>();
                for (String[] f : mounts) {
                    int tier = f == m && r.num(1) != 0 ? 1 : 0;
                    if (at(f, 8) != tier) {
                        f[8] = String.valueOf(tier);
                        changed.add(f);
                    }
                }
                out.add(push(null, null, null, null, null, null, null, null, null, null, null, null, null,
                        mountBlock(changed.toArray(new String[0][]))));
                out.add(new Reply(21, 4).i(r.num(0)).bool(r.num(1) != 0));
                break;
            }
            case 21 << 8 | 7: { // 蕴化 (MountTransform): index, mode; mount.transform.MODE=level,itemId: the item leaves the bag, the mount goes up one 阶
                String[] m = row(mounts, 0, r.num(0)), t = text("mount.transform." + r.num(1), "").split(",");
                String[] item = t.length < 2 ? null : row(bag, 1, t[1].trim());
                if (m == null || t.length < 2 || at(m, 3) < Integer.parseInt(t[0].trim()) || item == null) {
                    out.add(m == null || t.length < 2 ? missing(r)
                            : Reply.error(21, 8, 1, text(item == null ? "mount.noItem" : "mount.low", "")));
                    break;
                }
                m[9] = String.valueOf(at(m, 9) + 1);
                byte[][] b = Arrays.copyOf(changeBlocks(new int[0], new int[0], List.of(), at(item, 0), 1), 14);
                b[13] = mountBlock(m);
                out.add(push(b));
                out.add(new Reply(21, 8).str(text("mount.transformed", "")));
                break;
            }
            case 21 << 8 | 19: { // inheritance of a mount: index
                String[] m = row(mounts, 0, r.num(0));
                out.add(m == null ? missing(r) : new Reply(21, 20).i(Integer.parseInt(m[2].trim())).i(Integer.parseInt(m[3].trim())));
                break;
            }
            case 21 << 8 | 21: { // inherit: source, target; the source's inheritance joins the target's exp, the source leaves (not ridden)
                String[] from = row(mounts, 0, r.num(0)), to = row(mounts, 0, r.num(1));
                if (from == null || to == null || from == to || at(from, 2) <= 0 || at(from, 8) == 1) {
                    out.add(from == null || to == null || from == to ? missing(r)
                            : Reply.error(21, 22, 1, text(at(from, 8) == 1 ? "mount.ridden" : "mount.noExp", "")));
                    break;
                }
                mounts.remove(from);
                to[6] = String.valueOf(at(to, 6) + at(from, 2));
                out.add(push(null, null, null, null, null, null, null, null, null, null, null, null, ids(at(from, 0)), mountBlock(to)));
                out.add(done(21, 22, text("mount.inherited", "")));
                break;
            }
            // ---- windows: shops (22), account (16, 18), help and service (29)
            case 22 << 8 | 1: // shop (ShopModule): byte shop; point shop (PointShopScreen): byte 0 = shop 10
            case 22 << 8 | 42: {
                int shop = r.command == 42 ? 10 + r.num(0) : r.num(0);
                List<String[]> t = goods(shop);
                if (t.isEmpty()) {
                    out.add(missing(r));
                    break;
                }
                out.add(new Reply(22, r.command + 1).i(shop).bytes(record(d -> {
                    d.writeInt(t.size());
                    for (String[] g : t) {
                        header(d, g);
                        d.writeByte(0); // no conditions
                        d.writeByte(1); // one price: kind, amount
                        d.writeByte(Integer.parseInt(g[7].trim()));
                        d.writeInt(Integer.parseInt(g[8].trim()));
                    }
                })));
                break;
            }
            case 22 << 8 | 3: // buy: shop, item id, count; the price from the player's money, the goods to the bag
            case 22 << 8 | 44: { // point shop buy: shop, item id, count
                String[] g = lookupGoods(r.num(0), r.num(1));
                if (g == null) {
                    out.add(missing(r));
                    break;
                }
                if (!pay(at(g, 7), at(g, 8) * r.num(2))) {
                    out.add(r.command == 3 ? new Reply(22, 5).i(1).str(text("shop.short", ""))
                            : Reply.error(22, 45, 1, text("shop.short", "")));
                    break;
                }
                int code = num("price.kind." + at(g, 7), -1);
                out.add(push(code < 0 ? null : attributeBlock(code), items(false, newItem(g, r.num(2)))));
                out.add(r.command == 3 ? done(22, 5, g[2] + "×" + r.num(2)) : new Reply(22, 45).i(0));
                break;
            }
            case 22 << 8 | 4: { // sell: item id, count; the bag's item goes for the NPC shop's (0) price in gold
                String[] f = row(bag, 1, r.num(0)), g = lookupGoods(0, r.num(0));
                if (f == null || g == null || r.num(1) < 1 || r.num(1) > at(f, 3)) {
                    out.add(f == null ? missing(r) : Reply.error(22, 6, 1, text(g == null ? "shop.notBought" : "shop.count", "")));
                    break;
                }
                attributes.merge(num("price.kind.0", 47), at(g, 8) * r.num(1), Integer::sum);
                out.add(goldChanges(List.of(), at(f, 0), r.num(1)));
                out.add(new Reply(22, 6));
                break;
            }
            case 22 << 8 | 51: { // recharge records (RechargeQueryPage): recharge.N=time,amount (fen),status
                List<String[]> t = table("recharge.");
                out.add(new Reply(22, 52).i(t.size()).strs(col(t, 0)).ints(new int[t.size()]).ints(icol(t, 1)).ints(icol(t, 2)));
                break;
            }
            case 18 << 8 | 60: // gift code (GiftExchangeCode): code
            case 18 << 8 | 62: { // account gift (AccountGiftExchange): account, code
                // gift.CODE=account,message,items: 80 takes the codes without an account, 93 those of the
                // account typed; a code is taken once, its items join the bag (the 18-20 push)
                String code = r.str(r.command == 60 ? 0 : 1);
                String[] gift = data.getProperty("gift." + code, "").split(",", 3);
                if (gift.length < 3 || r.command == 60 && !gift[0].trim().isEmpty()) {
                    out.add(missing(r));
                } else if (r.command == 62 && !gift[0].trim().equals(r.str(0))) {
                    out.add(Reply.error(18, 63, 1, text("gift.account", "")));
                } else if (!giftsTaken.add(code)) {
                    out.add(Reply.error(18, r.command + 1, 1, text("gift.taken", "")));
                } else {
                    List<String[]> given = new ArrayList<>();
                    for (String item : gift[2].split("\\|")) { // goods row's item id:count
                        String[] n = item.split(":");
                        given.add(newItem(lookup("goods.", 1, n[0].trim()), Integer.parseInt(n[1].trim())));
                    }
                    out.add(push(null, items(false, given.toArray(new String[0][]))));
                    out.add(r.command == 60 ? done(18, 61, gift[1]) : new Reply(18, 63).str(gift[1]));
                }
                break;
            }
            case 16 << 8 | 7: // change password (ChangePassword): old, new (kept for the next login)
                if (!r.str(0).equals(text("account.password", ""))) {
                    out.add(Reply.error(16, 7, 1, "原密码不正确。"));
                    break;
                }
                data.setProperty("account.password", r.str(1));
                out.add(new Reply(16, 8).str(r.str(1)));
                break;
            case 16 << 8 | 20: { // change nickname (ChangeNickname): name, echoed and kept as the entered character's,
                // with his club member row (and the club's 社长 name) and his saved settings block; refused when taken
                String name = r.str(0).trim();
                if (find(name) != null) {
                    out.add(Reply.error(16, 21, 1, "角色名已存在。"));
                    break;
                }
                if (entered != null) {
                    String[] m = membership();
                    if (m != null) {
                        if (club[3].equals(m[1])) {
                            club[3] = name;
                        }
                        m[1] = name;
                    }
                    if (settings.containsKey(entered[0])) {
                        settings.put(name, settings.remove(entered[0]));
                    }
                    entered[0] = name;
                }
                out.add(new Reply(16, 21).str(name));
                break;
            }
            case 29 << 8 | 1: { // help topics (GameHelpScreen)
                List<String[]> t = table("help.");
                out.add(new Reply(29, 2).ints(icol(t, 0)).strs(col(t, 1)));
                break;
            }
            case 29 << 8 | 3: { // entries of a help topic: int topic id; helpentry.N=topic,id,title,text
                List<String[]> t = new ArrayList<>();
                for (String[] e : table("helpentry.")) {
                    if (Integer.parseInt(e[0].trim()) == r.num(0)) {
                        t.add(e);
                    }
                }
                out.add(t.isEmpty() ? missing(r) : new Reply(29, 4).ints(icol(t, 1)).strs(col(t, 2)));
                break;
            }
            case 29 << 8 | 5: { // a help entry's text: int id
                String[] e = lookup("helpentry.", 1, r.num(0));
                out.add(e == null ? missing(r) : new Reply(29, 6).str(e[3]));
                break;
            }
            case 29 << 8 | 7: // game assistant text (GameAssistScreen)
                out.add(new Reply(29, 8).str(text("assist.text", "")));
                break;
            case 29 << 8 | 9: { // questions asked (IssueScreen): issue.N=question,answer, then those asked here
                out.add(new Reply(29, 10).strs(col(issues, 0)).strs(col(issues, 1)));
                break;
            }
            case 29 << 8 | 11: // ask a question: text (joins the list, not answered yet)
                issues.add(new String[] { r.str(0), "" });
                out.add(new Reply(29, 12).str(text("issue.asked", "")));
                break;
            case 29 << 8 | 15: { // password protection (PasswordProtectionWindow): question.N=id,text
                List<String[]> t = table("question.");
                out.add(new Reply(29, 16).bool(protectionSet).ints(icol(t, 0)).strs(col(t, 1)));
                break;
            }
            case 29 << 8 | 17: // set the protection: id, answer, id, answer (the next 29-16 says it is set)
                out.add(done(29, 18, text("question.set", "")));
                protectionSet = true;
                break;
            // ---- between players: the nearby.N players accept what the player asks of them, and
            // request.N rows are their requests of him (sent after 18-7), which ActionMenu answers
            case 22 << 8 | 20: // trade: int player id
            case 23 << 8 | 1: // invite to the team: int player id
            case 23 << 8 | 10: // apply to a team: int leader id
            case 23 << 8 | 46: // invite to the club: int player id
            case 20 << 8 | 3: // a duel (type 1, a bet) or a sneak attack (2; PlayerInteractionScreen.sendBet): int player id, type, bet
            case 28 << 8 | 1: { // add a friend: name (a player the data names, not yet a friend)
                String[] p = r.module == 28 ? known(1, r.str(0)) : lookup("nearby.", 0, r.num(0));
                if (p != null && r.module == 28 && lookup("friend.", 0, p[0].trim()) != null) {
                    out.add(Reply.error(28, 1, 1, String.format(text("friend.already", ""), p[1])));
                    break;
                }
                out.addAll(p == null ? Collections.singletonList(missing(r)) : accepted(r.module << 8 | r.command, p));
                break;
            }
            case 23 << 8 | 8: // kick a member (TeamMemberScreen): int id; the team is sent without him (alone: none)
                if (team.indexOf(r.num(0)) > 0 && team.remove((Integer) r.num(0))) {
                    if (team.size() < 2) {
                        team.clear();
                    }
                    out.add(new Reply(23, 9));
                    out.add(team(1, team));
                } else {
                    out.add(missing(r));
                }
                break;
            case 23 << 8 | 14: // hand the leadership to a member: int id
                if (team.indexOf(r.num(0)) > 0 && team.remove((Integer) r.num(0))) {
                    team.add(0, r.num(0));
                    out.add(new Reply(23, 15));
                    out.add(team(2, team.subList(0, 1)));
                } else {
                    out.add(missing(r));
                }
                break;
            case 23 << 8 | 5: // leave the team (the 队伍管理 menu's 离开队伍): the player has none
                team.clear();
                out.add(team(1, team));
                break;
            case 23 << 8 | 2: // ActionMenu's answers (kinds 1-3, 6-16) to the last request row
            case 23 << 8 | 11:
            case 23 << 8 | 3:
            case 23 << 8 | 48:
            case 20 << 8 | 4:
            case 22 << 8 | 21:
            case 20 << 8 | 25:
            case 20 << 8 | 21:
            case 18 << 8 | 27:
            case 18 << 8 | 28:
            case 28 << 8 | 2:
            case 28 << 8 | 19:
            case 28 << 8 | 24: {
                int kind = asked == null ? 0 : Integer.parseInt(asked[0].trim());
                // the bool (yes or no) comes after an int in these answers, first in the others
                int yes = r.command == 4 || r.command == 21 || r.command == 2 && r.module == 28 || r.command == 24 ? 1 : 0;
                String[] p = asked == null ? null : lookup("nearby.", 0, Integer.parseInt(asked[1].trim()));
                if (p != null && ANSWERS[kind] == (r.module << 8 | r.command) && (r.items.size() <= yes || r.num(yes) != 0)) {
                    out.addAll(accepted(r.module << 8 | r.command, p));
                }
                break;
            }
            case 22 << 8 | 27: { // put an item or gold into the trade: session, item id, count (-1 takes it back), gold
                if (r.num(3) > attributes.getOrDefault(num("price.kind.0", 47), 0)) {
                    out.add(Reply.error(22, 27, 1, text("trade.short", "")));
                    break;
                }
                String[] it = row(bag, 0, r.num(1));
                boolean put = it != null && r.num(2) > 0;
                if (put) {
                    it = it.clone();
                    it[3] = String.valueOf(r.num(2));
                    offered.merge(r.num(1), r.num(2), Integer::sum);
                } else {
                    offered.remove(r.num(1));
                }
                offeredGold = r.num(3);
                String[] item = it;
                out.add(new Reply(22, 28).i(r.num(0)).bool(true).bool(put).i(r.num(3)).i(r.num(1))
                        .bytes(put ? record(d -> item(d, item)) : new byte[0]));
                break;
            }
            case 22 << 8 | 23: { // lock: the other player locks too and the trade is done; what was offered leaves
                out.add(new Reply(22, 24));
                out.add(new Reply(22, 31));
                attributes.merge(num("price.kind.0", 47), -offeredGold, Integer::sum);
                // TradeScreen took an offered part of a stack off its item already: that part leaves
                // the kept bag here, and only whole stacks go in the push (as removals)
                offered.entrySet().removeIf(e -> {
                    String[] f = row(bag, 0, e.getKey());
                    boolean part = f != null && at(f, 3) > e.getValue();
                    if (part) {
                        f[3] = String.valueOf(at(f, 3) - e.getValue());
                    }
                    return part;
                });
                out.add(goldChanges(List.of(), offered.entrySet().stream().flatMapToInt(e -> IntStream.of(e.getKey(), e.getValue())).toArray()));
                offered.clear();
                offeredGold = 0;
                break;
            }
            case 22 << 8 | 25: // unlock
                out.add(new Reply(22, 26));
                break;
            case 22 << 8 | 29: // cancel: session
                offered.clear();
                offeredGold = 0;
                out.add(done(22, 30, text("answer.22-29", "")));
                break;
            default: // 64-1 ping and 64-2 goodbye are one-way; anything else is not known here
                break;
        }
        return out;
    }

    /** What the player put into the trade: instance to count, and his gold. */
    private final Map<Integer, Integer> offered = new TreeMap<>();
    private int offeredGold;

    /** The last request.N row sent (kind,player id,text) and how many were sent. */
    private String[] asked;
    private int askedCount;

    /** The answer command of each ActionMenu kind (its update's cases). */
    private static final int[] ANSWERS = { 0, 23 << 8 | 2, 23 << 8 | 11, 23 << 8 | 3, 23 << 8 | 5, 0, 23 << 8 | 48,
        20 << 8 | 4, 22 << 8 | 21, 20 << 8 | 25, 20 << 8 | 21, 18 << 8 | 27, 18 << 8 | 28, 28 << 8 | 2,
        28 << 8 | 19, 28 << 8 | 24, 28 << 8 | 24 };

    /**
     * What follows when the other player p (a nearby.N row) says yes to request (module << 8 |
     * command): a trade starts (GameScene TRADE: session = his id, his name), a team forms (TEAM, the
     * one who asked leads), a duel's battle starts (20-2), a friend or club member is added, the
     * player joins the club that p leads (23-48), marries p (28-19) or divorces p (28-24), or pays
     * redname.price gold (18-28, 消除红名); and answer.M-C's text (%s his name), with the gold paid.
     */
    private List<Reply> accepted(int request, String[] p) throws IOException {
        List<Reply> out = new ArrayList<>();
        int me = characters.indexOf(entered) + 1, other = Integer.parseInt(p[0].trim());
        int[] changes = {};
        if (request == (22 << 8 | 20) || request == (22 << 8 | 21)) {
            out.add(new Reply(22, 22).i(other).str(p[1]));
        } else if ((request == (23 << 8 | 1) || request == (23 << 8 | 11) || request == (23 << 8 | 10)
                || request == (23 << 8 | 2)) && team.contains(other)) {
            out.add(notice(String.format(text("team.already", ""), p[1])));
            return out;
        } else if (request == (23 << 8 | 1) || request == (23 << 8 | 11)) {
            if (team.isEmpty()) {
                team.add(me);
            }
            team.add(other);
            out.add(team(1, team));
        } else if (request == (23 << 8 | 10) || request == (23 << 8 | 2)) {
            team.clear();
            team.add(other);
            team.add(me);
            out.add(team(1, team));
        } else if (request == (20 << 8 | 3) || request == (20 << 8 | 4)) {
            out.add(duel(p));
        } else if ((request == (28 << 8 | 1) || request == (28 << 8 | 2)) && lookup("friend.", 0, other) == null) {
            data.setProperty("friend." + (1000 + other), other + "," + p[1] + ",0," + p[2].trim());
            // 28-3 (assumed: GameScene FRIEND, PlayerCharacter.addUnit): id, name, gender, value, as the
            // record's friends list; then the friends' values (FriendScreen's 28-15 refills its list)
            out.add(new Reply(28, 3).i(other).str(p[1]).b(Integer.parseInt(p[2].trim())).i(0));
            List<String[]> t = table("friend.");
            out.add(new Reply(28, 15).ints(icol(t, 0)).ints(icol(t, 2)));
        } else if (request == (23 << 8 | 46)) { // he joins the kept club, unless the player has none or he is in it
            String refused = membership() == null ? "club.none" : row(members, 0, other) != null ? "club.member" : null;
            if (refused != null) {
                out.add(notice(String.format(text(refused, ""), p[1])));
                return out;
            }
            members.add(new String[] { p[0].trim(), p[1], "1", "社员", "0" });
            counted();
        } else if (request == (23 << 8 | 48) && row(clubs, 2, other) != null) { // his club takes the player in, unless he is in one
            if (membership() != null) {
                out.add(notice(text("club.already", "")));
                return out;
            }
            join(row(clubs, 2, other), p);
            out.add(clubName());
        } else if (request == (28 << 8 | 19) || request == (28 << 8 | 24)) { // a marriage while none, a divorce from the spouse
            boolean marry = request == (28 << 8 | 19);
            if (marry ? spouse != null : !p[1].equals(spouse)) {
                out.add(notice(String.format(text(marry ? "marriage.already" : "marriage.none", ""), p[1])));
                return out;
            }
            spouse = marry ? p[1] : null;
        } else if (request == (18 << 8 | 28)) {
            int gold = num("price.kind.0", 47), price = num("redname.price", 0);
            if (!pay(0, price)) {
                out.add(notice(String.format(text("redname.short", ""), price)));
                return out;
            }
            changes = new int[] { gold, attributes.get(gold) };
        }
        String done = text("answer." + (request >> 8) + "-" + (request & 0xFF), "");
        if (!done.isEmpty()) {
            out.add(notice(String.format(done, p[1]), changes));
        }
        return out;
    }

    /**
     * A player the data names (field 0 his id, 1 his name), as a nearby.N row (id,name,gender,level,camp,profession,club): his
     * nearby.N row, else one built from his friend.N (its gender), enemy.N or member.N row (the club's
     * name); gender and level 1 where the row gives none (assumed).
     */
    private String[] known(int field, Object value) {
        String[] p = lookup("nearby.", field, value), club = first("club.");
        for (String prefix : new String[] { "friend.", "enemy.", "member." }) {
            String[] f = p == null ? lookup(prefix, field, value) : null;
            if (f != null) {
                p = new String[] { f[0], f[1], prefix.equals("friend.") ? f[3] : "1", "1", "0", "0",
                    prefix.equals("member.") && club != null ? club[1] : "" };
            }
        }
        return p;
    }

    /** The player's team: member ids, the leader first (none = no team). */
    private final List<Integer> team = new ArrayList<>();

    /**
     * 23-12 (assumed: GameScene TEAM, ActorGroup.applyUpdate): action (1 the whole team, 2 a new
     * leader), the members; no team is sent as the player alone, state 0 (following no one).
     */
    private Reply team(int action, List<Integer> team) throws IOException {
        int me = characters.indexOf(entered) + 1;
        List<Integer> ids = team.isEmpty() ? List.of(me) : team;
        int n = ids.size();
        String[] names = new String[n];
        int[] states = new int[n];
        short[] stages = new short[n];
        for (int k = 0; k < n; k++) {
            String[] p = lookup("nearby.", 0, ids.get(k));
            names[k] = ids.get(k) == me && entered != null ? entered[0] : p == null ? "" : p[1];
            states[k] = team.isEmpty() ? 0 : 1;
            stages[k] = (short) num("player.location", 16);
        }
        return new Reply(23, 12).b(action).i(0).ints(ids.stream().mapToInt(Integer::intValue).toArray()).strs(names)
                .ints(states).shorts(stages);
    }

    /**
     * 18-20 (GameScene ATTRIBUTES, AttributeParser.decode) with the attribute changes given as
     * code, value pairs and a line of text (its names block), other blocks empty: the stage shows
     * them in a notice.
     */
    private static Reply notice(String line, int... changes) throws IOException {
        return push(record(d -> {
            d.writeByte(changes.length / 2);
            for (int k = 0; k < changes.length; k += 2) {
                d.writeByte(changes[k]);
                d.writeInt(changes[k + 1]);
            }
        }), null, null, null, null, null, null, null, null, null, line == null ? null : record(d -> {
            d.writeByte(1);
            d.writeUTF(line);
        }));
    }

    private Reply characterList() {
        int n = characters.size();
        String[] names = new String[n];
        String[] labels = new String[n];
        byte[][] b = new byte[6][n];
        int[][] ids = new int[4][n];
        for (int i = 0; i < n; i++) {
            String[] c = characters.get(i);
            names[i] = c[0];
            b[0][i] = Byte.parseByte(c[1].trim());
            b[1][i] = Byte.parseByte(c[2].trim());
            b[2][i] = Byte.parseByte(c[3].trim());
            ids[0][i] = Integer.parseInt(c[4].trim());
            b[3][i] = Byte.parseByte(c[5].trim());
            b[4][i] = Byte.parseByte(c[6].trim());
            b[5][i] = Byte.parseByte(c[7].trim());
            ids[1][i] = Integer.parseInt(c[8].trim());
            ids[2][i] = Integer.parseInt(c[9].trim());
            ids[3][i] = Integer.parseInt(c[10].trim());
            labels[i] = c.length > 11 ? c[11] : "";
        }
        return new Reply(16, 12).i(n).strs(names).bytes(b[0]).bytes(b[1]).bytes(b[2]).strs(labels).ints(ids[0])
                .bytes(b[3]).bytes(b[4]).bytes(b[5]).ints(ids[1]).ints(ids[2]).ints(ids[3]);
    }

    /** 16-16, read by PlayerCharacter.readFrom: the chosen character with the data file's player.* values. */
    private Reply player(String[] row) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        d.writeByte(Byte.parseByte(row[1].trim())); // 1 boy, else girl (the walk sheet)
        d.writeByte(Byte.parseByte(row[2].trim()));
        d.writeByte(Byte.parseByte(row[3].trim()));
        for (String key : PLAYER_INTS) { // speed: the character's level (its row's; PlayerStatsPanel, CharacterInfoPanel)
            d.writeInt(key.equals("speed") ? Integer.parseInt(row[4].trim()) : num("player." + key, 0));
        }
        for (String key : new String[] { "frameWidth", "frameHeight", "unused2", "hotspotX", "hotspotY" }) {
            d.writeShort(num("player." + key, 0));
        }
        // the kept club (at first the first club.N row) and the rank of the member row naming this character
        String[] member = club == null ? null : row(members, 1, row[0]);
        d.writeUTF(member == null ? "" : club[1]);
        d.writeUTF(member == null ? "" : member[3]);
        d.writeInt(0);
        d.writeUTF(spouse == null ? "" : spouse);
        d.writeByte(num("player.vipLevel", 0));
        // the lists in readFrom's order: skills (skill.N: id,type,tab,level,icon,mp,name)
        List<String[]> skills = table("skill.");
        skills.removeIf(f -> at(f, 3) < 1); // the learned ones (level 1 or more)
        d.writeByte(skills.size());
        for (String[] f : skills) {
            skill(d, f);
        }
        // held quests (those accepted, at first player.quests), the bag, the storage box, the worn equipment
        d.writeByte(accepted.size());
        for (int id : accepted) {
            quest(d, lookup("quest.", 0, id));
        }
        d.writeShort(bag.size());
        for (String[] f : bag) {
            item(d, f);
        }
        d.writeShort(store.size());
        for (String[] f : store) {
            item(d, f);
        }
        d.writeShort(worn.size());
        for (String[] f : worn) {
            equipment(d, f);
        }
        // titles (title.N: id,color,name,shown), friends (friend.N: id,name,value,gender),
        // the blacklist (id, name), enemies (enemy.N: id,name,value), mounts (mount.N: index,name,..,level,hp,mp,exp,next)
        List<String[]> titles = table("title.");
        d.writeByte(titles.size());
        for (String[] f : titles) {
            d.writeInt(at(f, 0));
            d.writeInt(at(f, 1));
            d.writeUTF(f[2]);
            d.writeBoolean(at(f, 3) == 1);
        }
        List<String[]> friends = table("friend.");
        d.writeByte(friends.size());
        for (String[] f : friends) {
            d.writeInt(at(f, 0));
            d.writeUTF(f[1]);
            d.writeByte(at(f, 3));
            d.writeInt(at(f, 2));
        }
        d.writeByte(blacklist.size());
        for (String[] f : blacklist) {
            d.writeInt(at(f, 0));
            d.writeUTF(f[1]);
        }
        List<String[]> enemies = table("enemy.");
        d.writeByte(enemies.size());
        for (String[] f : enemies) {
            d.writeInt(at(f, 0));
            d.writeUTF(f[1]);
            d.writeInt(at(f, 2));
        }
        d.write(mountBlock(mounts.toArray(new String[0][])));
        // the worn fashion and wings (flag byte 1, then as 18-53/55 send them; 0 = absent), statusEffects (byte count)
        for (int type : new int[] { 35, 36 }) {
            d.writeByte(looks.containsKey(type) ? 1 : 0);
            d.write(looks.containsKey(type) ? look(looks.get(type)) : new byte[0]);
        }
        d.writeByte(0);
        // MapData's 120 settings bytes: the client's own defaults (short 200 at 49, 50 at 51),
        // then player.setting.OFFSET=BYTE from the data file (60..72 are the tutorial steps)
        // (or the block the character last saved, 18-25)
        byte[] settings = new byte[120];
        settings[50] = (byte) 200;
        settings[52] = 50;
        for (int i = 0; i < settings.length; i++) {
            settings[i] = (byte) num("player.setting." + i, settings[i]);
        }
        d.write(this.settings.getOrDefault(row[0], settings), 0, 120);
        return new Reply(16, 16).i(characters.indexOf(row) + 1).str(row[0])
                .s((short) num("player.location", 16)).s((short) num("player.x", 0)).s((short) num("player.y", 0))
                .i(num("player.mapType", 0)).i(0).bytes(b.toByteArray());
    }

    // ---- window answers: shared parts ----

    /** Writes one record into a byte[] item (the DataInputStream blobs the windows read). */
    private interface Writer {
        void write(DataOutputStream d) throws IOException;
    }

    private static byte[] record(Writer w) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        w.write(new DataOutputStream(b));
        return b.toByteArray();
    }

    /** The protocol's error reply to a request that names an id (or name) the data file lacks. */
    private static Reply missing(Request r) {
        return Reply.error(r.module, r.command, 1, "不存在。");
    }

    /** The usual (int 0, message) answer. */
    private static Reply done(int module, int command, String message) {
        return new Reply(module, command).i(0).str(message);
    }

    /** A learned skill as PlayerCharacter.readFrom and Buff.readFull read it, from a skill.N row. */
    private static void skill(DataOutputStream d, String[] f) throws IOException {
        d.writeInt(at(f, 0));
        d.writeByte(at(f, 1));
        d.writeByte(at(f, 2));
        d.writeByte(at(f, 3));
        d.writeInt(at(f, 4));
        d.writeShort(at(f, 5));
        d.writeUTF(f[6]);
        if (at(f, 1) == 0) {
            d.write(new byte[2]);
        }
    }

    /**
     * RewardInfo.readFrom's item record from an item./store./equip. row:
     * instance,itemId,name,count,type,level,icon,desc,star,slot,repair cost,look,bind,category (the key is the
     * instance id; other fields 0).
     */
    private static void item(DataOutputStream d, String[] f) throws IOException {
        d.writeInt(Integer.parseInt(f[0].trim()));
        d.writeInt(Integer.parseInt(f[1].trim()));
        d.writeUTF(f[2]);
        d.writeShort(Integer.parseInt(f[3].trim()));
        d.writeByte(Integer.parseInt(f[4].trim()));
        d.writeByte(0); // flags
        d.writeShort(at(f, 8)); // star (bit 0: usable on oneself)
        d.writeByte(quality(f)); // category
        d.write(new byte[4 + 1 + 4 + 1 + 1]); // time limit, durability...
        d.writeByte(Integer.parseInt(f[5].trim()));
        d.writeInt(0); // magic
        d.writeShort(stack(at(f, 4))); // cost
        d.writeUTF(f[0].trim());
        d.writeUTF(f[7]);
        d.writeInt(Integer.parseInt(f[6].trim()));
        d.writeByte(at(f, 12)); // bind (2 bound)
        d.writeByte(at(f, 9)); // slot
        d.writeInt(0); // weight
        d.writeInt(at(f, 10)); // max durability: the repair cost
    }

    /**
     * An item row's category (field 13, 3 when none): the quality (SmeltPanel; 27-21 raises it; 18-31, 27-8 and the worn
     * record send it as the level that the detail and compare windows colour the name by); as bits, 1 sells (ShopModule),
     * 2 trades and auctions (TradeScreen, AuctionScreen); above 3 the item can be exchanged (ItemExchangeState).
     */
    private static int quality(String[] f) {
        return f.length > 13 ? at(f, 13) : 3;
    }

    /**
     * RewardInfo.cost, the most of an item one bag cell holds: 99 (assumed) for the types that stack
     * (potions 2, materials 3, gems 5, charms 9, 11-13, star stones 10, flowers 37), else 1. The item grids
     * (ItemGrid, ItemGrid2, SlotBar) draw a cell's count only where it is above 1.
     */
    private static int stack(int type) {
        return List.of(2, 3, 5, 9, 10, 11, 12, 13, 37).contains(type) ? 99 : 1;
    }

    /**
     * The worn equipment's record (its int id, then RecordEntry2.readFrom) from an item. row worn
     * in its slot: the id and type are the slot, the look (field 11) is the avatar's sprite.
     */
    private static void equipment(DataOutputStream d, String[] f) throws IOException {
        d.writeInt(at(f, 9));
        d.writeInt(Integer.parseInt(f[1].trim()));
        d.writeUTF(f[2]);
        d.writeByte(at(f, 9)); // type
        d.writeByte(at(f, 12)); // bind
        d.writeInt(at(f, 10)); // max durability: the repair cost
        d.writeInt(0); // magic
        d.writeByte(quality(f)); // the level that EquipPanel and ItemCompareDialog colour by
        d.writeInt(0); // weight
        d.writeInt(Integer.parseInt(f[6].trim()));
        d.writeByte(at(f, 9)); // slot
        d.writeByte(f.length > 11 ? at(f, 11) : -1); // look
        d.write(new byte[1 + 1 + 1 + 4 + 1]); // durability flags, durability, a byte
        d.writeUTF(f[7]);
    }

    /**
     * A worn fashion or wings from its item. row, as 18-53/55 send it and ImageEntry.readFrom and
     * Accessory.readFrom read it after the template id (the instance): the look (field 11) is the
     * avatar's image id (the client loads LOOK.apg).
     */
    private static byte[] look(String[] f) throws IOException {
        return record(d -> {
            d.writeInt(at(f, 0));
            d.writeInt(at(f, 1));
            d.writeUTF(f[2]);
            d.writeByte(at(f, 4));
            d.write(new byte[4 + 1 + 4 + 1 + 1]); // an int, durability...
            d.writeByte(at(f, 5));
            d.writeUTF(f[0].trim());
            d.writeUTF(f[7]);
            d.writeInt(at(f, 6)); // icon
            d.writeInt(f.length > 11 ? at(f, 11) : -1); // look
            d.writeByte(0); // bind
        });
    }

    /**
     * RewardInfo.readHeader's part of a goods record from a goods. row:
     * shop,itemId,name,type,level,icon,desc,priceKind,price (other fields 0).
     */
    private static void header(DataOutputStream d, String[] g) throws IOException {
        d.writeInt(Integer.parseInt(g[1].trim()));
        d.writeUTF(g[2]);
        d.writeByte(Integer.parseInt(g[3].trim()));
        d.write(new byte[2 + 1 + 4 + 1 + 4 + 1 + 1]); // star, category, time limit, durability...
        d.writeByte(Integer.parseInt(g[4].trim()));
        d.writeShort(stack(Integer.parseInt(g[3].trim()))); // cost
        d.writeUTF(g[1].trim());
        d.writeUTF(g[6]);
        d.writeInt(Integer.parseInt(g[5].trim()));
        d.write(new byte[2]); // bind, slot
    }

    /** RewardInfo.readCommon's record: item id, name, icon, level, description. */
    private static void common(DataOutputStream d, String itemId, String name, String icon, String level, String desc)
            throws IOException {
        d.writeInt(Integer.parseInt(itemId.trim()));
        d.writeUTF(name);
        d.writeInt(Integer.parseInt(icon.trim()));
        d.writeByte(Integer.parseInt(level.trim()));
        d.writeUTF(desc);
    }

    /**
     * Quest.readFrom's record from a quest. row: id,level,name,description,hint,npcId,npc,map,x,y,
     * gold,itemId,count: one goal, to talk to the NPC on its map's tile (type 0), the gold (reward
     * type 1) and the item of the first goods row with that itemId (type 4).
     */
    private void quest(DataOutputStream d, String[] q) throws IOException {
        d.writeInt(Integer.parseInt(q[0].trim()));
        d.writeInt(Integer.parseInt(q[1].trim()));
        d.write(new byte[3]); // min level, faction, kind
        d.writeUTF(q[2]);
        d.writeUTF("");
        d.writeUTF(q[3]);
        d.writeUTF(q[4]);
        d.writeByte(1); // one goal: id, type 0, flag 0, a string, the NPC, its name, the text, map, x, y
        d.writeInt(1);
        d.writeByte(0);
        d.writeByte(0);
        d.writeUTF("");
        d.writeInt(at(q, 5));
        d.writeUTF(q[6]);
        d.writeUTF(q[6]);
        d.writeShort(at(q, 7));
        d.writeShort(at(q, 8));
        d.writeShort(at(q, 9));
        String[] g = lookup("goods.", 1, q.length > 11 ? q[11].trim() : "");
        d.writeByte(g == null ? 1 : 2);
        d.writeByte(1);
        d.writeInt(at(q, 10));
        if (g != null) {
            d.writeByte(4);
            d.writeInt(at(g, 1));
            d.writeInt(at(g, 5));
            d.writeUTF(g[2]);
            d.writeInt(at(q, 12));
            d.writeByte(at(g, 3));
        }
        d.writeByte(0); // no conditions
    }

    private List<String[]> goods(int shop) {
        List<String[]> t = new ArrayList<>();
        for (String[] g : table("goods.")) {
            if (Integer.parseInt(g[0].trim()) == shop) {
                t.add(g);
            }
        }
        return t;
    }

    /** The goods of a shop with this price kind. */
    private List<String[]> goods(int shop, int kind) {
        List<String[]> t = goods(shop);
        t.removeIf(g -> at(g, 7) != kind);
        return t;
    }

    /** GuildScreen's 操作 menu bits for a member row's rank (club.permissions.RANK, else club.permissions). */
    private int permissions(String[] member) {
        return member == null ? 0 : num("club.permissions." + member[3], num("club.permissions", 0));
    }

    private String[] lookupGoods(int shop, int itemId) {
        for (String[] g : goods(shop)) {
            if (Integer.parseInt(g[1].trim()) == itemId) {
                return g;
            }
        }
        return null;
    }

    /** The bag's item whose instance id is the request's first item. */
    private String[] bagItem(Request r) {
        return row(bag, 0, r.num(0));
    }

    // ---- the stage, the player and the forge: shared parts ----

    /** 20-2 (BattleHud.readFrom): kind 0 (the monsters' side opposite), no players there, the monster, then the entered character. */
    private Reply battle(String[] m) {
        int hp = Integer.parseInt(m[3].trim()), mp = Integer.parseInt(m[4].trim());
        Reply b = new Reply(20, 2).i(Integer.parseInt(m[0].trim())).s((short) 1).bool(false).b(0);
        b.b(0).ints(new int[0]).strs(new String[0]);
        for (int k = 0; k < 5; k++) {
            b.ints(new int[0]);
        }
        for (int k = 0; k < 8; k++) {
            b.bytes(new byte[0]);
        }
        b.ints(new int[0]);
        b.b(1).ints(new int[] { Integer.parseInt(m[0].trim()) }).strs(new String[] { m[1] }).ints(new int[] { hp })
                .ints(new int[] { hp }).ints(new int[] { mp }).ints(new int[] { mp })
                .ints(new int[] { Integer.parseInt(m[2].trim()) }).ints(new int[] { mp }).bytes(new byte[1]);
        return self(b);
    }

    /** The last group of 20-2: the entered character. */
    private Reply self(Reply b) {
        String[] c = entered;
        b.b(1).ints(new int[] { characters.indexOf(c) + 1 }).strs(new String[] { c[0] })
                .ints(new int[] { num("player.defense", 0) }).ints(new int[] { num("player.mp", 0) })
                .ints(new int[] { num("player.attack", 0) }).ints(new int[] { num("player.attack", 0) })
                .ints(new int[] { num("player.speed", 0) });
        return looks(b, c);
    }

    /** The looks of a character.N row c in a 20-2 players' group: gender, b2, b3, top, bottom, accessory, 0, 0, hat. */
    private static Reply looks(Reply b, String[] c) {
        for (int k : new int[] { 1, 2, 3, 5, 6, 7 }) {
            b.bytes(new byte[] { (byte) at(c, k) });
        }
        return b.bytes(new byte[1]).bytes(new byte[1]).ints(new int[] { c.length > 8 ? at(c, 8) : -1 });
    }

    /**
     * 20-2 for a fight with the nearby player p (20-3, 20-4): the battle is his id, kind 1 (players
     * opposite): p with the hp and mp of his row (fields 7, 8) and the looks of his character.N row,
     * no monsters, then the entered character as in battle. The rounds (20-5) take him as a monster row.
     */
    private Reply duel(String[] p) {
        String[] c = find(p[1]);
        Reply b = new Reply(20, 2).i(at(p, 0)).s((short) 1).bool(false).b(1);
        b.b(1).ints(new int[] { at(p, 0) }).strs(new String[] { p[1] }).ints(new int[] { at(p, 7) }).ints(new int[] { at(p, 7) })
                .ints(new int[] { at(p, 8) }).ints(new int[] { at(p, 8) }).ints(new int[] { at(p, 3) });
        looks(b, c == null ? new String[] { p[1], p[2] } : c);
        b.b(0).ints(new int[0]).strs(new String[0]);
        for (int k = 0; k < 6; k++) {
            b.ints(new int[0]);
        }
        return self(b.bytes(new byte[0]));
    }

    /**
     * An 18-20 push (AttributeParser.decode) of what a request changed: attribute codes and their
     * values, bag rows given, and (instance, count) pairs taken from the bag; the other blocks empty.
     */
    private Reply changes(int[] codes, int[] values, List<String[]> given, int... taken) throws IOException {
        return push(changeBlocks(codes, values, given, taken));
    }

    /** The first nine blocks of changes()'s push (attributes, bag +, ..., bag counts). */
    private byte[][] changeBlocks(int[] codes, int[] values, List<String[]> given, int... taken) throws IOException {
        List<Integer> removed = new ArrayList<>();
        List<int[]> fewer = new ArrayList<>();
        for (int k = 0; k + 1 < taken.length; k += 2) {
            String[] f = row(bag, 0, taken[k]);
            if (f == null) {
                continue;
            }
            int left = at(f, 3) - taken[k + 1];
            if (left > 0) {
                f[3] = String.valueOf(left);
                fewer.add(new int[] { taken[k], -taken[k + 1] });
            } else {
                bag.remove(f);
                removed.add(taken[k]);
            }
        }
        return new byte[][] { record(d -> {
            d.writeByte(codes.length);
            for (int k = 0; k < codes.length; k++) {
                d.writeByte(codes[k]);
                d.writeInt(values[k]);
            }
        }), items(false, given.toArray(new String[0][])), null, null,
                ids(removed.stream().mapToInt(Integer::intValue).toArray()), null, null, null, record(d -> {
            d.writeByte(fewer.size());
            for (int[] f : fewer) {
                d.writeByte(0);
                d.writeInt(f[0]);
                d.writeInt(f[1]);
            }
        }) };
    }

    /** changes() with the player's gold (price.kind.0's attribute) as it now stands. */
    private Reply goldChanges(List<String[]> given, int... taken) throws IOException {
        int gold = num("price.kind.0", 47);
        return changes(new int[] { gold }, new int[] { attributes.getOrDefault(gold, 0) }, given, taken);
    }

    /** Puts one of the item (a row like item.N's) into the bag with the next instance id. */
    private String[] give(String[] like) {
        int instance = 0;
        for (List<String[]> list : List.of(bag, worn, store)) {
            for (String[] f : list) {
                instance = Math.max(instance, at(f, 0));
            }
        }
        String[] f = like.clone();
        f[0] = String.valueOf(instance + 1);
        f[3] = "1";
        bag.add(f);
        return f;
    }

    /** The holes of an equipment instance: those 27-3 punched, else forge.sockets. */
    private int holes(int instance) {
        return holes.getOrDefault(instance, num("forge.sockets", 0));
    }

    /** The sockets of an equipment (EquipInlayPage, GemSplitPage): capacity, count, RewardInfo.readCommon of each gem. */
    private byte[] sockets(int instance, int capacity) throws IOException {
        List<String[]> set = sockets.getOrDefault(instance, new ArrayList<>());
        return record(d -> {
            d.writeByte(capacity);
            d.writeByte(set.size());
            for (String[] g : set) {
                common(d, g[1], g[2], g[6], g[5], g[7]);
            }
        });
    }

    /** Rows of PREFIX.N split at commas, in N order. */
    private List<String[]> table(String prefix) {
        List<String[]> t = new ArrayList<>();
        for (String row : rows(prefix)) {
            t.add(row.split(",", -1));
        }
        return t;
    }

    private String[] first(String prefix) {
        List<String[]> t = table(prefix);
        return t.isEmpty() ? null : t.get(0);
    }

    /** Writes a changed row of the table prefix.N back over the row with its first field (its id). */
    private void keep(String prefix, String[] row) {
        for (String key : data.stringPropertyNames()) {
            if (key.startsWith(prefix) && key.substring(prefix.length()).matches("\\d+")
                    && data.getProperty(key).split(",")[0].trim().equals(row[0].trim())) {
                data.setProperty(key, String.join(",", row));
            }
        }
    }

    /** The PREFIX.N row whose field f is value, or null. */
    private String[] lookup(String prefix, int f, Object value) {
        for (String[] row : table(prefix)) {
            if (row[f].trim().equals(String.valueOf(value))) {
                return row;
            }
        }
        return null;
    }

    private static String[] col(List<String[]> t, int f) {
        String[] v = new String[t.size()];
        for (int k = 0; k < v.length; k++) {
            v[k] = t.get(k)[f];
        }
        return v;
    }

    private static int[] icol(List<String[]> t, int f) {
        int[] v = new int[t.size()];
        for (int k = 0; k < v.length; k++) {
            v[k] = Integer.parseInt(t.get(k)[f].trim());
        }
        return v;
    }

    private static byte[] bcol(List<String[]> t, int f) {
        byte[] v = new byte[t.size()];
        for (int k = 0; k < v.length; k++) {
            v[k] = Byte.parseByte(t.get(k)[f].trim());
        }
        return v;
    }

    private static boolean[] zcol(List<String[]> t, int f) {
        boolean[] v = new boolean[t.size()];
        for (int k = 0; k < v.length; k++) {
            v[k] = t.get(k)[f].trim().equals("1");
        }
        return v;
    }

    private static long[] lcol(List<String[]> t, int f) {
        long[] v = new long[t.size()];
        for (int k = 0; k < v.length; k++) {
            v[k] = Long.parseLong(t.get(k)[f].trim());
        }
        return v;
    }

    // ---- data file ----

    private String[] find(String name) {
        for (String[] c : characters) {
            if (c[0].equals(name)) {
                return c;
            }
        }
        return null;
    }

    /** Values of PREFIX.N keys, ordered by N. */
    private List<String> rows(String prefix) {
        TreeMap<Integer, String> byIndex = new TreeMap<>();
        for (String key : data.stringPropertyNames()) {
            if (key.startsWith(prefix) && key.substring(prefix.length()).matches("\\d+")) {
                byIndex.put(Integer.parseInt(key.substring(prefix.length())), data.getProperty(key));
            }
        }
        return new ArrayList<>(byIndex.values());
    }

    private String text(String key, String dflt) {
        return data.getProperty(key, dflt);
    }

    private int num(String key, int dflt) {
        String v = data.getProperty(key);
        return v == null ? dflt : Integer.parseInt(v.trim());
    }

    /** A file named in the data file, relative to the data file's folder. */
    private byte[] file(String name) throws IOException {
        return Files.readAllBytes(new File(dataDir, name).toPath());
    }

    // ---- packets ----

    /** One request packet (unnamed.Packet as the client writes it), its items decoded in order. */
    static final class Request {
        final int flags;
        final int module;
        final int command;
        final List<Object> items = new ArrayList<>();

        Request(byte[] buf, int off, int size) throws IOException {
            flags = buf[off];
            module = buf[off + 1];
            command = buf[off + 2];
            int count = buf[off + 7] & 0xFF;
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(buf, off + 8, size - 8));
            for (int i = 0; i < count; i++) {
                int type = in.readUnsignedByte();
                switch (type) {
                    case 1: items.add((int) in.readByte()); break;
                    case 2: items.add(in.readByte() != 0 ? 1 : 0); break;
                    case 3: items.add((int) in.readShort()); break;
                    case 4: items.add(in.readInt()); break;
                    case 5: items.add(in.readLong()); break;
                    case 6: items.add(in.readUTF()); break;
                    case 129: {
                        byte[] v = new byte[in.readInt()];
                        in.readFully(v);
                        items.add(v);
                        break;
                    }
                    case 132: {
                        int[] v = new int[in.readUnsignedShort()];
                        for (int k = 0; k < v.length; k++) {
                            v[k] = in.readInt();
                        }
                        items.add(v);
                        break;
                    }
                    default:
                        throw new IOException("unknown item type " + type);
                }
            }
        }

        String str(int i) {
            return i < items.size() && items.get(i) instanceof String ? (String) items.get(i) : "";
        }

        int num(int i) {
            return i < items.size() && items.get(i) instanceof Number ? ((Number) items.get(i)).intValue() : 0;
        }
    }

    /** One reply packet, written the way unnamed.Packet reads it. */
    static final class Reply {
        private final int module;
        private final int command;
        private int flags;
        private int count;
        private final ByteArrayOutputStream buf = new ByteArrayOutputStream();
        private final DataOutputStream out = new DataOutputStream(buf);

        Reply(int module, int command) {
            this.module = module;
            this.command = command;
        }

        /** The protocol's error reply (flag 1, int code, message), as PacketChannel.notifyTimeout builds it. */
        static Reply error(int module, int command, int code, String message) {
            Reply r = new Reply(module, command).i(code).str(message);
            r.flags = 1;
            return r;
        }

        private Reply item(int type) throws IOException {
            out.writeByte(type);
            count++;
            return this;
        }

        Reply bool(boolean v) {
            try { item(2).out.writeByte(v ? 1 : 0); } catch (IOException e) { throw new IllegalStateException(e); }
            return this;
        }

        Reply b(int v) {
            try { item(1).out.writeByte(v); } catch (IOException e) { throw new IllegalStateException(e); }
            return this;
        }

        /** A boolean array: type byte (0x80 | 2), short count, a byte each. */
        Reply bools(boolean[] v) {
            try {
                item(0x82).out.writeShort(v.length);
                for (boolean x : v) {
                    out.writeByte(x ? 1 : 0);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        /** A long array: type byte (0x80 | 5), short count, the longs. */
        Reply longs(long[] v) {
            try {
                item(0x85).out.writeShort(v.length);
                for (long x : v) {
                    out.writeLong(x);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        Reply s(short v) {
            try { item(3).out.writeShort(v); } catch (IOException e) { throw new IllegalStateException(e); }
            return this;
        }

        Reply i(int v) {
            try { item(4).out.writeInt(v); } catch (IOException e) { throw new IllegalStateException(e); }
            return this;
        }

        Reply str(String v) {
            try { item(6).out.writeUTF(v); } catch (IOException e) { throw new IllegalStateException(e); }
            return this;
        }

        Reply bytes(byte[] v) {
            try {
                item(129).out.writeInt(v.length);
                out.write(v);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        Reply ints(int[] v) {
            try {
                item(132).out.writeShort(v.length);
                for (int x : v) {
                    out.writeInt(x);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        /** A short array: type byte (0x80 | 3), short count, the shorts. */
        Reply shorts(short[] v) {
            try {
                item(0x83).out.writeShort(v.length);
                for (short x : v) {
                    out.writeShort(x);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        /** A string array: type byte (0x80 | 6), short count, each string as writeUTF. */
        Reply strs(String[] v) {
            try {
                item(0x86).out.writeShort(v.length);
                for (String x : v) {
                    out.writeUTF(x);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        /** flags, module, command, int length of the whole packet, item count, items. */
        byte[] toBytes() {
            byte[] items = buf.toByteArray();
            int length = 8 + items.length;
            byte[] p = new byte[length];
            p[0] = (byte) flags;
            p[1] = (byte) module;
            p[2] = (byte) command;
            p[3] = (byte) (length >> 24);
            p[4] = (byte) (length >> 16);
            p[5] = (byte) (length >> 8);
            p[6] = (byte) length;
            p[7] = (byte) count;
            System.arraycopy(items, 0, p, 8, items.length);
            return p;
        }
    }
}
