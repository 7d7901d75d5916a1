/*
 * Holds, as a process-wide singleton, the state of the playbook being read in a game: HTML text,
 * image bytes and files, reader notes, clue and playbook selections, and reading counters, each
 * looked up by a string key. Callers fill the stores with the put methods as content arrives and
 * read it back by the same key, and several getters fall back to placeholder text, an empty array
 * or a transparent image when the key is missing. Notes are kept in two maps, grouped by key and
 * indexed by clue, so putNote and removeNote keep both maps in step. reset clears per-game memory,
 * restoreCache and saveCache carry the selection sets across runs in MMKV tied to the game id, and
 * clearAll wipes preferences and cached files. The counters only grow while recording is on, and
 * buildStats reports them.
 */
package com.zalranor.detective.utils.extract;

import android.content.Context;
import android.database.sqlite.SQLiteFullException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.SparseArray;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.arialyy.aria.core.Aria;
import com.blankj.utilcode.util.SPUtils;
import com.velvivik.base.utils.Md5Utils;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.DetectiveMessages;
import com.zalranor.detective.DetectiveProto;
import com.zalranor.detective.R;
import com.zalranor.detective.application.App;
import com.zalranor.detective.model.source.bean.game.ReadPlayerBean;
import com.zalranor.detective.model.source.response.CommentContentResponse;
import com.zalranor.detective.model.source.response.PlaybookNoteItem;
import com.zalranor.detective.model.source.response.ReadBackgroundRes;
import com.zalranor.detective.module.game.gaming.playbook.gamingplaybook.gameread.ReadState;
import com.zalranor.detective.CommonProto.Heartbeat.HeartbeatInfo;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.utils.log.LogHelper;
import com.zalranor.detective.view.PBBottomView;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.Set;

public class PlayBookManager {
    private static PlayBookManager instance;

    private PlayBookManager() {
    }

    /**
     * Creates the instance lazily on the first call; the lock is taken only while the field is
     * still null, and the second null check inside it stops two racing threads from each building
     * an instance.
     */
    public static PlayBookManager getInstance() {
        if (instance == null) {
            synchronized (PlayBookManager.class) {
                if (instance == null) {
                    instance = new PlayBookManager();
                }
            }
        }
        return instance;
    }

    private DetectiveMessages.ChapterList requestConfig;
    @Nullable
    private PlayerReader playerProvider;
    @Nullable
    private String sourceTag;
    public float scale = 1.0F;
    private DetectiveProto.CaseScenario bookState;
    private DetectiveProto.CaseScenario truthPlaybook;
    public int loadCount;
    private String pendingTarget;
    private String pendingSource;

    private PBBottomView.ReaderTheme bottomListener;
    private ReadBackgroundRes readBackground;
    private boolean finished;
    private DetectiveMessages.StoryResponse fgPrimary;
    private DetectiveMessages.StoryResponse fgSecondary;
    private String userTitle = "";
    @Nullable
    private CommentContentResponse comment;
    /**
     * Processed HTML per content key, as stored by putHtmlContent and read by getHtmlContent.
     */
    private ArrayMap<String, String> htmlByKey = new ArrayMap<>();
    private ArrayMap<String, byte[]> imageBytes = new ArrayMap<>();
    private ArrayMap<String, File> imageFiles = new ArrayMap<>();
    private String gameId = "";
    private int positionIndex;
    /**
     * Keys whose image file was added with type 1 in putImageFile; hasPendingKey reads this set,
     * and reset empties it.
     */
    private Set<String> pendingKeys = new HashSet<>();
    /**
     * Notes grouped by key ("android_clue", "android_note" or a story clue id), each group indexed
     * by note id.
     */
    private ArrayMap<String, SparseArray<PlaybookNoteItem>> notesByKey = new ArrayMap<>();
    /**
     * Maps a clue id, or a type-3 note's own id as a string, to a note id, so getNote can find a
     * note without scanning the groups.
     */
    private ArrayMap<String, Integer> noteIdByClue = new ArrayMap<>();
    /**
     * One options object shared by every decodeImage call, which is why that method resets its
     * fields each time.
     */
    BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

    public void setCanSave(boolean canSave) {
        this.canSave = canSave;
    }

    private boolean canSave = true;


    public void setSampleSize(int sampleSize) {
        this.sampleSize = sampleSize;
    }

    public int getSampleSize() {
        return sampleSize;
    }

    private int sampleSize = 1;

    public ReadState getGameReadHelper() {
        return gameReadHelper;
    }

    public void setPlayerProvider(PlayerReader playerProvider) {
        this.playerProvider = playerProvider;
    }

    private ReadState gameReadHelper = new ReadState();

    public int getPositionIndex() {
        return positionIndex;
    }

    public void setPositionIndex(int positionIndex) {
        this.positionIndex = positionIndex;
    }

    /**
     * Returns null when no PlayerReader has been set, so callers must handle a null player.
     */
    public ReadPlayerBean getPlayerBean(String name) {
        if (playerProvider != null) {
            return playerProvider.readPlayer(name);
        }
        return null;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    private int pageSize = 10;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    /**
     * The playbook of the current game; empty when none is known.
     */
    private String playbookId = "";

    public String getPlaybookId() {
        return playbookId;
    }

    public void setPlaybookId(String playbookId) {
        this.playbookId = playbookId;
    }

    @Nullable
    public CommentContentResponse getComment() {
        return comment;
    }

    public void setComment(@Nullable CommentContentResponse comment) {
        this.comment = comment;
    }

    /**
     * Builds an empty ChapterList on first use and after reset sets the field to null, so this
     * getter never returns null.
     */
    public DetectiveMessages.ChapterList getRequestConfig() {
        if (requestConfig == null) {
            requestConfig = DetectiveMessages.ChapterList.newBuilder().build();
        }
        return requestConfig;
    }

    public String getUserTitle() {
        return userTitle;
    }

    public void setUserTitle(String userTitle) {
        this.userTitle = userTitle;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public DetectiveMessages.StoryResponse getFgPrimary() {
        return fgPrimary;
    }

    public DetectiveMessages.StoryResponse getFgSecondary() {
        return fgSecondary;
    }

    public void setFgPrimary(DetectiveMessages.StoryResponse fgPrimary) {
        this.fgPrimary = fgPrimary;
    }

    public void setFgSecondary(DetectiveMessages.StoryResponse fgSecondary) {
        this.fgSecondary = fgSecondary;
    }


    public void setRequestConfig(DetectiveMessages.ChapterList requestConfig) {
        this.requestConfig = requestConfig;
    }

    @Nullable
    public String getSourceTag() {
        return sourceTag;
    }

    public void setSourceTag(@Nullable String sourceTag) {
        this.sourceTag = sourceTag;
    }

    private String currentKey = "";

    public String getCurrentKey() {
        return currentKey;
    }

    /**
     * The end state is the same as setCurrentKey; the assignment is just skipped when the key is
     * already equal, and a null current key is always replaced.
     */
    public void setCurrentKeyIfChanged(String key) {
        if (currentKey == null || !currentKey.equals(key)) {
            currentKey = key;
        }
    }

    public void setCurrentKey(String key) {
        currentKey = key;
    }

    private boolean showHints = true;

    public PBBottomView.ReaderTheme getBottomListener() {
        return bottomListener;
    }

    public void setBottomListener(PBBottomView.ReaderTheme bottomListener) {
        this.bottomListener = bottomListener;
    }

    public ReadBackgroundRes getReadBackground() {
        return readBackground;
    }

    public void setReadBackground(ReadBackgroundRes readBackground) {
        this.readBackground = readBackground;
    }

    public boolean isShowHints() {
        return showHints;
    }

    public void setShowHints(boolean showHints) {
        this.showHints = showHints;
    }

    private String content = "";
    private String summary = "";

    /**
     * An empty or null content yields the localized "no content" string, so callers never receive
     * an empty string here.
     */
    public String getContent() {
        if (TextUtils.isEmpty(content)) {
            return StringHelper.getResourceString(R.string.has_no_content);
        }
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    private Set<String> clueIds = new HashSet<>();
    private Set<String> playbookKeys = new HashSet<>();
    private String lastSelected = null;

    public Set<String> getClueIds() {
        return clueIds;
    }

    public Set<String> getPlaybookKeys() {
        return playbookKeys;
    }

    /**
     * Adds the key to the selected set and remembers it as the last one; the set ignores
     * duplicates, while lastSelected always follows the latest call.
     */
    public void selectPlaybookKey(String key) {
        playbookKeys.add(key);
        lastSelected = key;
    }

    public String getLastSelected() {
        return lastSelected;
    }

    public void pinPlaybookKey(String key) {
        playbookKeys.add(key);
        lastSelected = key;
    }

    private Set<String> collectedClueIds = new HashSet<>();

    /**
     * Null or empty clue ids are ignored, so they never end up in the collected set or in the
     * cache written by saveCache.
     */
    public void addCollectedClue(String clueId) {
        if (!TextUtils.isEmpty(clueId)) {
            collectedClueIds.add(clueId);
        }
    }

    public void removeCollectedClue(String clueId) {
        collectedClueIds.remove(clueId);
    }

    public boolean isCollected(String clueId) {
        return collectedClueIds.contains(clueId);
    }

    /**
     * The uid of the owner of the room the playbook is played in.
     */
    public void setOwnerUid(String ownerUid) {
        this.ownerUid = ownerUid;
    }

    private String ownerUid = "";

    /**
     * Set when the server asks for a newer package of the playbook before it is downloaded.
     */
    public void setUpdating(boolean updating) {
        this.updating = updating;
    }

    private boolean updating;

    /**
     * The version of the current playbook (userTitle) kept locally, stored under the md5 of its
     * id when its download completes ("0" when none is stored); empty with no playbook.
     */
    public String getVersion() {
        return TextUtils.isEmpty(userTitle) ? "" : getSetting(Md5Utils.md5(userTitle));
    }

    public void setPendingSource(String tag) {
        pendingSource = tag;
    }

    public String getPendingSource() {
        return pendingSource;
    }

    public void setPendingTarget(String tag) {
        pendingTarget = tag;
    }

    public String getPendingTarget() {
        return pendingTarget;
    }

    /**
     * 脚本状态
     */
    public void setBookState(DetectiveProto.CaseScenario bookState) {
        this.bookState = bookState;
    }

    public DetectiveProto.CaseScenario getBookState() {
        return bookState;
    }


    public void setTruthPlaybook(DetectiveProto.CaseScenario truthPlaybook) {
        this.truthPlaybook = truthPlaybook;
    }

    public void putHtmlContent(String key, String content) {
        // Rewrites the HTML in a fixed order: p tags become div, each br splits into a new div,
        // divs holding only br are dropped, and leading spaces, &nbsp; or no-break spaces in a div
        // are replaced by two em spaces, so each paragraph renders as its own indented block.
        String modifyTag = content.replaceAll("<(/*)p>", "<$1div>").replaceAll("<br>", "</div><div>")
                .replaceAll("<div>(<br>)*</div>", "").replaceAll("<div>(&nbsp;|\\s|\\xc2?\\xa0)*", "<div>&emsp;&emsp;");
        // For example "<p>&nbsp;Hi<br>there</p>" is stored as
        // "<div>&emsp;&emsp;Hi</div><div>&emsp;&emsp;there</div>"; the last pattern allows zero
        // spaces, so every div gets the indent, not only those that began with spaces.
        htmlByKey.put(key, modifyTag);
    }

    /**
     * Returns true only when the key was present with a non-null value; an absent key yields false
     * without touching the map.
     */
    public boolean removeHtmlContent(String key) {
        if (htmlByKey.containsKey(key)) {
            return htmlByKey.remove(key) != null;
        }
        return false;
    }

    public void putImageBytes(String key, byte[] bytes) {
        imageBytes.put(key, bytes);
    }

    public boolean hasPendingKey(String key) {
        if (pendingKeys.contains(key)) {
            return true;
        }
        return false;
    }

    /**
     * Reads the RIFF container header: bytes 0 to 3 must spell "RIFF" and bytes 8 to 11 "WEBP". A
     * buffer needs at least 13 bytes to be checked; anything shorter returns false.
     */
    public boolean isWebp(byte[] buffer) {
        try {
            if (buffer.length > 12) {
                byte[] subByte = new byte[12];
                System.arraycopy(buffer, 0, subByte, 0, subByte.length);

                String riffFlag = new String(buffer, 0, 4, "US-ASCII");
                String webpFlat = new String(buffer, 8, 4, "US-ASCII");
                return "RIFF".equals(riffFlag) && "WEBP".equals(webpFlat);
            }
        } catch (UnsupportedEncodingException e) {
            LogHelper.logError("UnsupportedEncodingException ");
        }
        return false;
    }

    /**
     * Only type 1 marks the key as pending; any type still stores or replaces the file for the
     * key.
     */
    public void putImageFile(String key, File file, int type) {
        if (type == 1) {
            pendingKeys.add(key);
        }
        imageFiles.put(key, file);
    }

    /**
     * A missing key and an empty stored value both yield the localized "no content" string.
     */
    public String getHtmlContent(String key) {
        String value = htmlByKey.get(key);
        if (TextUtils.isEmpty(value)) {
            return StringHelper.getResourceString(R.string.has_no_content);
        }
        return value;
    }

    /**
     * Returns an empty array rather than null for an unknown key, so callers can read length
     * without a null check.
     */
    public byte[] getImageBytes(String key) {
        byte[] bytes = imageBytes.get(key);
        if (bytes == null) {
            return new byte[]{};
        }
        return bytes;
    }

    /**
     * The decode options object is shared, so each call sets its settings afresh. Here RGB_565 and
     * a sample size of 1 are set before the check; with a sample size above 1 the image is downsampled and ARGB_4444
     * is used instead. Missing or undecodable bytes fall back to a transparent drawable, so this
     * never returns the result of a failed decode.
     */
    public Bitmap decodeImage(String key) {
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        decodeOptions.inSampleSize = 1;

        byte[] bytes = imageBytes.get(key);

        if (sampleSize > 1) {
            decodeOptions.inSampleSize = sampleSize;
            decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_4444;
        }
        if (bytes != null) {
            // decodeByteArray returns null for bytes it cannot decode, which is what sends the
            // call to the transparent fallback below.
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, decodeOptions);
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(App.getApplicationContext().getResources(), R.drawable.bg_shape_transparent);
            }
            return bitmap;
        }
        return BitmapFactory.decodeResource(App.getApplicationContext().getResources(), R.drawable.bg_shape_transparent);
    }

    public void showImage(String key, ImageView imageView) {
        showImageWithFlag(key, imageView, false);
    }

    /**
     * With no bytes for the key the user is shown a toast and the view gets the default oval
     * avatar; otherwise the bytes go to ImageLoader with the landscape flag.
     */
    public void showImageWithFlag(String key, ImageView imageView, boolean islandscape) {
        byte[] bytes = imageBytes.get(key);
        if (bytes == null) {
            ToastUtils.showToastResId(R.string.has_no_image);
            imageView.setImageResource(R.drawable.ic_default_oval_avatar);
        } else {
            ImageLoader.loadBytes(imageView, bytes, islandscape);
        }
    }

    /**
     * Requires bookState to be set, since both lists are read from it. The actions list is
     * searched before the notes list, and the first title match wins. With you set, a rebuilt copy
     * with the localized "you" subtitle is returned and the stored message is left as it is; no
     * match gives null.
     */
    public DetectiveProto.Config2 findPlayer(String name, boolean you) {
        for (DetectiveProto.Config2 character : bookState.getActionsList()) {
            if (character.getTitle().equals(name)) {
                if (you) {
                    return character.toBuilder().setSubtitle(StringHelper.getResourceString(R.string.you)).build();
                } else {
                    return character;
                }
            }
        }
        for (DetectiveProto.Config2 character : bookState.getNotesList()) {
            if (character.getTitle().equals(name)) {
                if (you) {
                    return character.toBuilder().setSubtitle(StringHelper.getResourceString(R.string.you)).build();
                } else {
                    return character;
                }
            }
        }
        return null;
    }

    public File getImageFile(String key) {
        return imageFiles.get(key);
    }

    /**
     * Type 2 notes are grouped under "android_clue" and indexed by their story clue id, type 3
     * under "android_note" and indexed by their own id, and any other type under its story clue
     * id. A second note with the same clue id replaces the index entry, so the index points at the
     * latest one.
     */
    public void putNote(PlaybookNoteItem note) {
        String key;
        switch (note.getType()) {
            case 2:
                noteIdByClue.put(note.getStory_clue_id(), note.getId());
                key = "android_clue";
                break;
            case 3:
                noteIdByClue.put(String.valueOf(note.getId()), note.getId());
                key = "android_note";
                break;
            default:
                noteIdByClue.put(note.getStory_clue_id(), note.getId());
                key = note.getStory_clue_id();
                break;
        }
        // Creates the group the first time a key is seen, so that the put below always has a
        // target.
        if (notesByKey.get(key) == null) {
            notesByKey.put(key, new SparseArray<>());
        }
        notesByKey.get(key).put(note.getId(), note);
    }

    @Nullable
    public SparseArray<PlaybookNoteItem> getNotes(String key) {
        return notesByKey.get(key);
    }

    public boolean hasNoteFor(String clueId) {
        return noteIdByClue.containsKey(clueId);
    }

    /**
     * Resolves clueId to a note id through the index, then looks that id up only in the group
     * named by key; a note filed under another group gives null.
     */
    @Nullable
    public PlaybookNoteItem getNote(String key, String clueId) {
        if (noteIdByClue.containsKey(clueId)) {
            Integer id = noteIdByClue.get(clueId);
            SparseArray<PlaybookNoteItem> map = notesByKey.get(key);
            if (map != null) {
                return map.get(id);
            }
        }
        return null;
    }

    /**
     * 重叠检测
     *
     * @return {2, id} 区间相同，{0, -1} 重叠，{1, -1} 区间不重叠
     */
    public int[] checkOverlap(String key, int start, int end) {
        // A key with no notes counts as free, so the first note for a key always gets {1, -1}.
        SparseArray<PlaybookNoteItem> map = notesByKey.get(key);
        if (map == null) {
            return new int[]{1, -1};
        }
        int len = map.size();
        // Notes are visited in ascending id order, and the first note that matches exactly or
        // overlaps decides the result. With a note at [5,10]: [5,10] gives {2, id}, [3,7], [8,12]
        // and [0,20] give {0, -1}, and [10,15] gives {1, -1}, since shared end points do not count
        // as overlap.
        for (int i = 0; i < len; i++) {
            PlaybookNoteItem item = map.valueAt(i);
            if (item.getStart_position() == start && item.getEndPos() == end) {
                return new int[]{2, item.getId()};
            } else if ((item.getStart_position() < end && item.getEndPos() > end)
                    || (item.getEndPos() > start && item.getStart_position() < start)
                    || (item.getStart_position() >= start && item.getEndPos() <= end)) {
                return new int[]{0, -1}; //重叠
            }
        }
        return new int[]{1, -1};//区间不重叠
    }

    /**
     * Clears the index entry the same way putNote made it: by the note id string for type 3, by
     * the story clue id otherwise. It does nothing when the key or the note id is unknown.
     */
    public void removeNote(String key, int noteId) {
        SparseArray<PlaybookNoteItem> map = notesByKey.get(key);
        if (map != null) {
            PlaybookNoteItem item = map.get(noteId);
            if (item != null) {
                switch (item.getType()) {
                    case 3:
                        noteIdByClue.remove(String.valueOf(item.getId()));
                        break;
                    default:
                        noteIdByClue.remove(item.getStory_clue_id());
                }
                map.remove(noteId);
            }
        }
    }

    /**
     * Clears per-game memory, but not the counters, userTitle, content, summary, fgSecondary,
     * currentKey, lastSelected, ownerUid, the display settings or the player provider; those keep
     * their values into the next game.
     */
    public synchronized void reset() {
        finished = false;
        fgPrimary = null;
        readBackground = null;
        bottomListener = null;
        setComment(null);
        setSourceTag(null);

        htmlByKey.clear();
        imageBytes.clear();
        imageFiles.clear();

        noteIdByClue.clear();
        notesByKey.clear();
        pendingKeys.clear();
        positionIndex = 0;
        pendingSource = "";
        pendingTarget = "";

        gameId = "";
        playbookId = "";

        // Setting null here makes the next getRequestConfig call build a new empty ChapterList.
        setRequestConfig(null);
        if (clueIds != null) {
            clueIds.clear();
        }
        if (collectedClueIds != null) {
            collectedClueIds.clear();
        }
        if (playbookKeys != null) {
            playbookKeys.clear();
        }
        bookState = null;
        truthPlaybook = null;
    }

    /**
     * The folder sits under the app's external cache directory and is created when missing; the
     * File is returned either way.
     */
    public static File getPlaybookDir(Context context) {
        File playBooks = new File(context.getExternalCacheDir(), "playbook");
        if (playBooks.exists()) {
            return playBooks;
        } else {
            playBooks.mkdirs();
            return playBooks;
        }
    }

    private boolean recording;
    private int recordedTotal;
    private int tapCount;
    private int hintCount;
    private int clueCount;
    private int noteCount;
    private int pageCount;
    private int flipCount;

    /**
     * Counters are zeroed only when the state actually changes, so turning recording on starts
     * from zero, turning it off discards what was counted, and a repeated call with the same value
     * keeps the counts.
     */
    public void setRecording(boolean enabled) {
        if (recording != enabled) {
            resetCounters();
            recording = enabled;
        }
    }

    /**
     * Each increment method below and addRecorded is ignored unless recording is on.
     */
    public void incrementTapCount() {
        if (recording) {
            tapCount++;
        }
    }

    public void incrementHintCount() {
        if (recording) {
            hintCount++;
        }
    }

    public void incrementClueCount() {
        if (recording) {
            clueCount++;
        }
    }

    public void incrementNoteCount() {
        if (recording) {
            noteCount++;
        }
    }

    public void incrementPageCount() {
        if (recording) {
            pageCount++;
        }
    }

    public void incrementFlipCount() {
        if (recording) {
            flipCount++;
        }
    }

    public void addRecorded(int amount) {
        if (recording) {
            recordedTotal += amount;
        }
    }

    /**
     * Returns a snapshot only when hints are hidden and recording is on, otherwise null. The
     * counters are not cleared here, so repeated calls report running totals.
     */
    @Nullable
    public HeartbeatInfo buildStats() {
        if (!showHints && recording) {
            return HeartbeatInfo.newBuilder().setRecordedTotal(recordedTotal)
                    .setTapCount(tapCount)
                    .setHintCount(hintCount)
                    .setClueCount(clueCount)
                    .setNoteCount(noteCount).setPageCount(pageCount).setFlipCount(flipCount).build();
        } else {
            return null;
        }
    }

    public void resetCounters() {
        recordedTotal = 0;
        tapCount = 0;
        hintCount = 0;
        clueCount = 0;
        noteCount = 0;
        pageCount = 0;
        flipCount = 0;
    }

    /**
     * Writes to the "PlayBookManager" preferences; the true argument asks SPUtils to commit
     * synchronously rather than apply.
     */
    public void saveSetting(String key, String value) {
        SPUtils.getInstance("PlayBookManager").put(key, value, true);
    }

    /**
     * A missing or empty value reads as "0", so getVersion reports "0" for a playbook with no
     * stored version.
     */
    public String getSetting(String key) {
        String ret = SPUtils.getInstance("PlayBookManager").getString(key);
        if (TextUtils.isEmpty(ret)) {
            ret = "0";
        }
        return ret;
    }

    /**
     * The caught SQLiteFullException lets the download-task cleanup fail without stopping the
     * rest. The steps then clear both preference files and delete the top-level files in the
     * playbook, downloads and cache folders. In-memory state is left alone; call reset for that.
     */
    public void clearAll(Context context) {
        //下载任务
        try {
            Aria.download(this).removeAllTask(true);
        } catch (SQLiteFullException e) {
            e.printStackTrace();
        }
        resetCounters();
        SPUtils.getInstance("PlayBookManager").clear();
        //阅读笔记
        SPUtils.getInstance("notepad").clear();
        File playbookDir = getPlaybookDir(context);
        if (playbookDir != null && playbookDir.isDirectory()) {
            File[] files = playbookDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }

        File downloadFolder = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);

        if (downloadFolder != null && downloadFolder.isDirectory()) {
            File[] files = downloadFolder.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }

        File cacheFolder = context.getCacheDir();

        if (cacheFolder.isDirectory()) {
            File[] files = cacheFolder.listFiles();
            for (File f : files) {
                // Only cache files whose names start with "BGM-" or "WEBP-" are deleted; other
                // cached files are kept.
                if (f.getName().startsWith("BGM-") || f.getName().startsWith("WEBP-")) {
                    f.delete();
                }
            }
        }
    }

    private final String gameIdKey = "game_id";
    private final String clueCacheKey = "cache_clue";
    private final String collectClueCacheKey = "cache_collect_clue";
    private final String playbookCacheKey = "cache_playbook";

    /**
     * gameId must be set before this call. If MMKV holds the same game id, the three stored sets
     * are merged into the in-memory sets. Otherwise the stored sets are dropped and the current id
     * is recorded: with "g1" stored and "g2" current, nothing is restored and "g2" is written.
     */
    public void restoreCache() {
        MMKV mmkv = MMKV.defaultMMKV();

        if (gameId != null && gameId.equals(mmkv.decodeString(gameIdKey))) {
            Set<String> clue = mmkv.decodeStringSet(clueCacheKey);
            if (clue != null) {
                if (!clue.isEmpty()) {
                    clueIds.addAll(clue);
                }
            }

            Set<String> collect = mmkv.decodeStringSet(collectClueCacheKey);
            if (collect != null) {
                if (!collect.isEmpty()) {
                    collectedClueIds.addAll(collect);
                }
            }

            Set<String> playbook = mmkv.decodeStringSet(playbookCacheKey);
            if (playbook != null) {
                if (!playbook.isEmpty()) {
                    playbookKeys.addAll(playbook);
                }
            }
        } else {
            mmkv.removeValueForKey(gameIdKey);
            mmkv.removeValueForKey(clueCacheKey);
            mmkv.removeValueForKey(collectClueCacheKey);
            mmkv.removeValueForKey(playbookCacheKey);


            mmkv.encode(gameIdKey, gameId);
        }
    }

    /**
     * Writes the three sets but not the game id, which only restoreCache writes, so restoreCache
     * must have run for this game for the saved sets to be restored on the next run.
     */
    public void saveCache() {
        MMKV mmkv = MMKV.defaultMMKV();
        mmkv.encode(clueCacheKey, clueIds);
        mmkv.encode(collectClueCacheKey, collectedClueIds);
        mmkv.encode(playbookCacheKey, playbookKeys);
    }
}
