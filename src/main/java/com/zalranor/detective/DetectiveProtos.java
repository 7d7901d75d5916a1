/*
 * Protocol buffer lite message classes for a detective game: game times, memories, achievements,
 * unlocked characters, checkpoints, result info, snapshots and clue lists. Each message keeps its
 * fields as private members and writes only non-default fields in writeTo. getSerializedSize
 * computes the same byte count and caches it. The protobuf runtime reaches each message through
 * dynamicMethod, which creates instances and builders, merges through a visitor, parses a
 * CodedInputStream tag by tag and hands out a lazily built shared parser. Messages nest:
 * GameTimeRequest and MemoryInfo hold a GameTime, MemoryInfo also holds a CheckpointInfo, the list
 * responses hold MemoryInfo or AchievementInfo elements, and GameSnapshot holds SnapshotData
 * (SnapshotItem elements plus a string map) and a ClueList of Clue. Every message class has a
 * DEFAULT_INSTANCE frozen in its static initializer. Where setters exist they are private and
 * reached only through a builder that calls copyOnWrite first.
 */
package com.zalranor.detective;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 侦探游戏 proto 消息定义。
 */
public final class DetectiveProtos {

    /**
     * 游戏时间描述。
     */
    public static final class GameTime extends GeneratedMessageLite<GameTime, GameTime.GameTimeBuilder>
            implements GameTimeOrBuilder {
        /**
         * GameTime pairs a text with an int64 timestamp. DEFAULT_INSTANCE is its shared empty
         * value, with text "" and timestamp 0. GameTimeRequest.getGameTime and
         * MemoryInfo.getTimeInfo return it whenever their field is null, so it is shared across
         * the program and is frozen by the static block below.
         */
        private static final GameTime DEFAULT_INSTANCE = new GameTime();
        /**
         * Created on first use in the GET_PARSER branch. It is volatile so that the double-checked
         * locking there publishes a fully built parser to every thread.
         */
        private static volatile com.google.protobuf.Parser<GameTime> PARSER;

        /**
         * Field 1, tag 10. The empty string is the default and is neither written nor counted, so
         * an empty text and an absent text look the same on the wire.
         */
        private String text_ = "";
        /**
         * Field 2, an int64 varint under tag 16. Zero is the default and is left out of the
         * encoding.
         */
        private long timestamp_;

        static {
            // Runs once when the class loads, before any caller can reach DEFAULT_INSTANCE, so the
            // shared default is frozen from its first use.
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Private, so new instances come only from the default instance, NEW_MUTABLE_INSTANCE,
         * builders or the parser.
         */
        private GameTime() {
        }

        /**
         * Never null: the field starts as "" and is only replaced by strings read from a stream or
         * chosen by the visitor during a merge.
         */
        public String getText() {
            return text_;
        }

        /**
         * Returns the parser built in GET_PARSER. GameTimeRequest and MemoryInfo read their nested
         * times with it, so all three share one parser instance.
         */
        public static Parser<GameTime> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * Writes field 1 then field 2 and skips defaults. The bytes written must match
         * getSerializedSize exactly, because an enclosing message writes that size as a length
         * prefix before calling this. Text "ab" with timestamp 5 gives tag 10, length 2 and two
         * bytes, then tag 16 and one varint byte: six bytes in all.
         */
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // Presence is judged by value, so a text deliberately set to "" is dropped just like
            // an unset one.
            if (!text_.isEmpty()) {
                output.writeString(1, getText());
            }
            // A timestamp of 0 is not written, so a reader cannot tell an explicit zero from a
            // missing field.
            if (timestamp_ != 0L) {
                output.writeInt64(2, timestamp_);
            }
        }

        /**
         * Computes the encoded length once per instance and caches it. The cached value stays
         * correct only as long as the fields no longer change after the first call.
         */
        @Override
        public int getSerializedSize() {
            // A cached value of -1 is the runtime's marker for a size not yet computed; any other
            // value is returned at once.
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            // Each branch here mirrors one in writeTo. Adding a field to one method but not the
            // other breaks the length prefix that any enclosing message writes.
            if (!text_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(1, getText());
            }
            // computeInt64Size counts the tag plus the varint. Timestamp 300 needs two varint
            // bytes, so three bytes are added, while any negative timestamp takes ten varint bytes
            // plus the tag.
            if (timestamp_ != 0L) {
                size += CodedOutputStream.computeInt64Size(2, timestamp_);
            }
            // Stored before returning, so the write pass of an enclosing message, which asks for
            // the size again, reuses it.
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Single entry point through which the lite runtime performs creation, freezing, merging,
         * parsing and parser lookup. The MethodToInvoke value picks the branch, and arg0 and arg1
         * carry either the visitor and the other message, or the input stream and the extension
         * registry.
         */
        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    // A fresh instance with default values, which builders and the parser then
                    // fill in place.
                    return new GameTime();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    // Nothing to freeze: the fields are a String and a long, neither of which can
                    // be changed in place.
                    return null;
                }
                case NEW_BUILDER: {
                    // Builders are created only here, since the builder constructor is private to
                    // this class.
                    return new GameTimeBuilder();
                }
                // Combines this message with another one field by field. The visitor decides what
                // combining means, so under the merge visitor this branch is a merge. Each visit
                // call receives whether each side holds a non-default value, followed by the
                // values themselves.
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    GameTime other = (GameTime) arg1;
                    // Under merging, a non-empty text from the other message replaces this one and
                    // an empty one leaves it: "a" merged with "" stays "a", and "a" merged with
                    // "b" becomes "b".
                    text_ = visitor.visitString(!text_.isEmpty(), text_, !other.text_.isEmpty(), other.text_);
                    // Same rule for the timestamp, with zero meaning absent, so a merge can never
                    // reset a set timestamp back to zero.
                    timestamp_ = visitor.visitLong(timestamp_ != 0L, timestamp_, other.timestamp_ != 0L, other.timestamp_);
                    MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;
                    return this;
                }
                // Fills this instance from a stream one field at a time. A scalar field seen twice
                // is simply overwritten, so the last occurrence wins.
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite registry = (ExtensionRegistryLite) arg1;
                    // The loop ends when readTag reports the end of input, or when skipField meets
                    // an end-group tag.
                    boolean done = false;
                    while (!done) {
                        try {
                            // readTag returns 0 at the end of the input, or at the end of the
                            // length limit set by an enclosing readMessage, which is how a nested
                            // message knows where it stops.
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                // Tag 10 is field 1 with wire type 2 (1 << 3 | 2). Bytes that are
                                // not valid UTF-8 raise InvalidProtocolBufferException, which is
                                // caught below.
                                text_ = input.readStringRequireUtf8();
                            } else if (tag == 16) {
                                // Tag 16 is field 2 with wire type 0 (2 << 3 | 0), a varint.
                                timestamp_ = input.readInt64();
                            } else {
                                // Unknown tags, and known fields arriving with another wire type,
                                // are skipped and their data discarded, so fields this class does
                                // not know are ignored rather than rejected. skipField returns
                                // false only for an end-group tag, which also ends the loop.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // dynamicMethod declares no checked exceptions, so the parse error is
                            // wrapped in a RuntimeException. setUnfinishedMessage attaches this
                            // partly filled message so a caller can see what was read before the
                            // failure.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            // Other I/O failures are first turned into
                            // InvalidProtocolBufferException, so the wrapper carries the same
                            // exception type in both cases.
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    return DEFAULT_INSTANCE;
                }
                case GET_DEFAULT_INSTANCE: {
                    // Lets the runtime and the parser reach the frozen default through any
                    // instance.
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // Double-checked locking: the unlocked test skips the lock once the parser
                    // exists, and the second test under the class lock stops two racing threads
                    // from each building one.
                    if (PARSER == null) {
                        synchronized (GameTime.class) {
                            if (PARSER == null) {
                                // DefaultInstanceBasedParser makes each new message from
                                // DEFAULT_INSTANCE through NEW_MUTABLE_INSTANCE and fills it
                                // through MERGE_FROM_STREAM.
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
                default: {
                    // Any operation without its own case above is rejected here.
                    throw new UnsupportedOperationException();
                }
            }
        }

        /**
         * The same shared frozen instance that the getters of GameTimeRequest and MemoryInfo fall
         * back on.
         */
        public static GameTime getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Builder.
         */
        public static final class GameTimeBuilder extends GeneratedMessageLite.Builder<GameTime, GameTimeBuilder> implements
                GameTimeOrBuilder {
            /**
             * The builder starts from the frozen default and works on its own mutable instance.
             * This constructor is its only own member, so the builder is filled through inherited
             * methods such as mergeFrom.
             */
            private GameTimeBuilder() {
                super(DEFAULT_INSTANCE);
            }
        }
    }

    /**
     * Declares nothing itself; it only ties GameTime and its builder to MessageLiteOrBuilder.
     */
    public interface GameTimeOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * 携带游戏时间的消息。
     */
    public static final class GameTimeRequest extends GeneratedMessageLite<GameTimeRequest, GameTimeRequest.GameTimeRequestBuilder>
            implements GameTimeRequestOrBuilder {
        /**
         * GameTimeRequest wraps one GameTime as field 2. Its frozen default has gameTime_ null, so
         * getGameTime on it yields GameTime's default.
         */
        private static final GameTimeRequest DEFAULT_INSTANCE = new GameTimeRequest();
        /**
         * Lazily created parser, published through this volatile field by the locking in
         * GET_PARSER.
         */
        private static volatile com.google.protobuf.Parser<GameTimeRequest> PARSER;

        /**
         * Null means absent. Nullness, not the value, decides whether field 2 is written, sized or
         * merged.
         */
        private GameTime gameTime_;

        static {
            // Freezes the shared default once at class load. The only field is a reference to an
            // already frozen or null GameTime, so there is no list to lock.
            DEFAULT_INSTANCE.makeImmutable();
        }

        private GameTimeRequest() {
        }

        /**
         * toBuilder creates a builder through NEW_BUILDER and merges the default into it, so the
         * builder starts empty. Its builder adds no setters, so callers fill it through the
         * inherited mergeFrom.
         */
        public static GameTimeRequestBuilder newBuilder() {
            return (GameTimeRequestBuilder) DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Never returns null: an absent field reads as GameTime's default, so this getter cannot
         * tell an absent time from an empty one.
         */
        public GameTime getGameTime() {
            return gameTime_ == null ? GameTime.getDefaultInstance() : gameTime_;
        }

        /**
         * The only field is number 2, written as tag 18, a varint length and the GameTime bytes. A
         * non-null but empty GameTime still costs two bytes: tag 18 and length 0.
         */
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // Tests the raw field rather than the getter, because the getter never returns null
            // and would make every request write field 2.
            if (gameTime_ != null) {
                output.writeMessage(2, getGameTime());
            }
        }

        @Override
        public int getSerializedSize() {
            // Same -1 cache convention as in GameTime.
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (gameTime_ != null) {
                // computeMessageSize asks the GameTime for its own size, so the nested size is
                // cached inside the GameTime as well.
                size += CodedOutputStream.computeMessageSize(2, getGameTime());
            }
            memoizedSerializedSize = size;
            return size;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    // A fresh request with gameTime_ null, ready for the parser or a builder to
                    // fill.
                    return new GameTimeRequest();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    // Nothing to freeze: the nested GameTime is frozen on its own when it is built
                    // or parsed.
                    return null;
                }
                case NEW_BUILDER: {
                    return new GameTimeRequestBuilder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    GameTimeRequest other = (GameTimeRequest) arg1;
                    // Under merging, visitMessage merges the two GameTimes when both exist, and
                    // otherwise keeps whichever one is non-null. GameTime's own VISIT rules then
                    // decide each of its fields.
                    gameTime_ = visitor.visitMessage(gameTime_, other.gameTime_);
                    MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite registry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 18) {
                                // Tag 18 is field 2, length-delimited. If the field already holds
                                // a value, that value is turned into a builder before the new
                                // occurrence is read, so the two can be merged.
                                GameTime.GameTimeBuilder subBuilder = null;
                                if (gameTime_ != null) {
                                    subBuilder = gameTime_.toBuilder();
                                }
                                // readMessage limits the stream to the length prefix, parses one
                                // GameTime with its shared parser and then restores the previous
                                // limit.
                                gameTime_ = input.readMessage(GameTime.parser(), registry);
                                if (subBuilder != null) {
                                    // Fields set in the second occurrence override the first, and
                                    // unset ones keep the first's values. A first time with text
                                    // "a", followed by a time carrying only timestamp 7, gives
                                    // text "a" with timestamp 7.
                                    subBuilder.mergeFrom(gameTime_);
                                    // buildPartial freezes the merged GameTime without an
                                    // initialization check and stores it as the new field value.
                                    gameTime_ = subBuilder.buildPartial();
                                }
                            } else {
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Parse errors are wrapped with this partly read request attached, as
                            // in GameTime.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    return DEFAULT_INSTANCE;
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // Same double-checked locking as in GameTime, here locking on
                    // GameTimeRequest.class.
                    if (PARSER == null) {
                        synchronized (GameTimeRequest.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
                default: {
                    // Operations without their own case are rejected.
                    throw new UnsupportedOperationException();
                }
            }
        }

        /**
         * Shared frozen default; its getGameTime returns GameTime's default.
         */
        public static GameTimeRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Builder.
         */
        public static final class GameTimeRequestBuilder extends GeneratedMessageLite.Builder<GameTimeRequest, GameTimeRequestBuilder> implements
                GameTimeRequestOrBuilder {
            /**
             * Builder over a private mutable instance started from the frozen default. This
             * constructor is its only own member, so content arrives through inherited methods
             * such as mergeFrom.
             */
            private GameTimeRequestBuilder() {
                super(DEFAULT_INSTANCE);
            }
        }
    }

    /**
     * Marker interface linking GameTimeRequest and its builder to MessageLiteOrBuilder.
     */
    public interface GameTimeRequestOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * 回忆片段。
     */
    public static final class MemoryInfo extends GeneratedMessageLite<MemoryInfo, MemoryInfo.MemoryInfoBuilder>
            implements MemoryInfoOrBuilder {
        /**
         * MemoryInfo describes one memory: a title, content, a GameTime, read and locked flags and
         * an optional CheckpointInfo. Its default is unread and unlocked, with empty strings and
         * both message fields null.
         */
        private static final MemoryInfo DEFAULT_INSTANCE = new MemoryInfo();
        /**
         * Lazily built shared parser, published through this volatile field.
         */
        private static volatile com.google.protobuf.Parser<MemoryInfo> PARSER;

        /**
         * Field 2, tag 18. Empty is the default and is not written.
         */
        private String title_ = "";
        /**
         * Field 3, tag 26. Empty is the default and is not written.
         */
        private String content_ = "";
        /**
         * Field 4, tag 34. Null means absent, and getTimeInfo turns null into GameTime's default.
         */
        private GameTime timeInfo_;
        /**
         * Field 1, tag 8, although it is declared after the strings. writeTo still emits it first
         * because it has the lowest field number.
         */
        private boolean read_;
        /**
         * Field 5, tag 40. False is the default and is not written.
         */
        private boolean locked_;
        /**
         * The checkpoint the memory loads; absent for memories that cannot be entered.
         */
        private CheckpointInfo checkpoint_;

        static {
            // Freezes the shared default at class load, so later code never sees it change.
            DEFAULT_INSTANCE.makeImmutable();
        }

        private MemoryInfo() {
        }

        /**
         * False is both the default and the unset state, so an unread memory adds no bytes for
         * this field.
         */
        public boolean isRead() {
            return read_;
        }

        /**
         * Never null; the field starts as "" and is only replaced by parsed or merged strings.
         */
        public String getTitle() {
            return title_;
        }

        public String getContent() {
            return content_;
        }

        /**
         * Never null. Inside this class, code that needs presence tests timeInfo_ itself.
         */
        public GameTime getTimeInfo() {
            return timeInfo_ == null ? GameTime.getDefaultInstance() : timeInfo_;
        }

        /**
         * Same presence rule as isRead: false is never written, so false and absent read back the
         * same.
         */
        public boolean isLocked() {
            return locked_;
        }

        /**
         * The only presence test in this class. getCheckpoint cannot tell an absent checkpoint
         * from an empty one, since both read as CheckpointInfo's default.
         */
        public boolean hasCheckpoint() {
            return checkpoint_ != null;
        }

        /**
         * Falls back to CheckpointInfo's frozen default and never returns null. Call hasCheckpoint
         * first when absence matters.
         */
        public CheckpointInfo getCheckpoint() {
            return checkpoint_ == null ? CheckpointInfo.getDefaultInstance() : checkpoint_;
        }

        /**
         * GetMemoriesResponse parses each element of its repeated field with this parser.
         */
        public static Parser<MemoryInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * Writes the six fields in number order. A read, locked memory titled "x" with nothing
         * else set encodes as 2 + 3 + 2 = 7 bytes: tag 8 and 1, then tag 18, length 1 and "x",
         * then tag 40 and 1.
         */
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (read_) {
                output.writeBool(1, read_);
            }
            if (!title_.isEmpty()) {
                output.writeString(2, getTitle());
            }
            if (!content_.isEmpty()) {
                output.writeString(3, getContent());
            }
            // Presence follows nullness: a non-null but empty GameTime is still written, as tag 34
            // with length 0.
            if (timeInfo_ != null) {
                output.writeMessage(4, getTimeInfo());
            }
            if (locked_) {
                output.writeBool(5, locked_);
            }
            // A checkpoint for which hasCheckpoint is true is written as tag 50 even when all its
            // own fields are defaults, so hasCheckpoint survives a round trip.
            if (checkpoint_ != null) {
                output.writeMessage(6, getCheckpoint());
            }
        }

        /**
         * Mirrors writeTo field for field; any change to one method needs the same change in the
         * other.
         */
        @Override
        public int getSerializedSize() {
            // The cached size is reused by GetMemoriesResponse when it sizes and writes its
            // elements.
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (read_) {
                size += CodedOutputStream.computeBoolSize(1, read_);
            }
            if (!title_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, getTitle());
            }
            if (!content_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(3, getContent());
            }
            if (timeInfo_ != null) {
                // Adds tag 34, a length varint and the GameTime's own cached size.
                size += CodedOutputStream.computeMessageSize(4, getTimeInfo());
            }
            if (locked_) {
                size += CodedOutputStream.computeBoolSize(5, locked_);
            }
            if (checkpoint_ != null) {
                // Adds tag 50, a length varint and CheckpointInfo's own cached size.
                size += CodedOutputStream.computeMessageSize(6, getCheckpoint());
            }
            memoizedSerializedSize = size;
            return size;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    // A fresh, unread, unlocked memory with both message fields null.
                    return new MemoryInfo();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    // Nothing to freeze here: the nested messages are frozen on their own when
                    // they are built or parsed.
                    return null;
                }
                case NEW_BUILDER: {
                    return new MemoryInfoBuilder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    MemoryInfo other = (MemoryInfo) arg1;
                    // visitBoolean receives the value itself as the presence flag. Merging
                    // therefore sets read to true when the other side is true and otherwise keeps
                    // the current value; a merge never turns true back into false.
                    read_ = visitor.visitBoolean(read_, read_, other.read_, other.read_);
                    // A non-empty incoming title replaces this one, an empty one leaves it.
                    title_ = visitor.visitString(!title_.isEmpty(), title_, !other.title_.isEmpty(), other.title_);
                    // Same rule for the content.
                    content_ = visitor.visitString(!content_.isEmpty(), content_, !other.content_.isEmpty(), other.content_);
                    // Nested times merge recursively under the merge visitor rather than one
                    // replacing the other.
                    timeInfo_ = (GameTime) visitor.visitMessage(timeInfo_, other.timeInfo_);
                    // Same one-way rule for locked as for read.
                    locked_ = visitor.visitBoolean(locked_, locked_, other.locked_, other.locked_);
                    // The checkpoint merges recursively when both sides have one. If only one side
                    // does, that one is kept, so a merge can add a checkpoint but never remove
                    // one.
                    checkpoint_ = (CheckpointInfo) visitor.visitMessage(checkpoint_, other.checkpoint_);
                    MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite registry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 8) {
                                // Tag 8 is field 1 as a varint; any non-zero varint reads as true.
                                read_ = input.readBool();
                            } else if (tag == 18) {
                                // Tag 18 is field 2. A later title in the same stream replaces the
                                // earlier one.
                                title_ = input.readStringRequireUtf8();
                            } else if (tag == 26) {
                                // Tag 26 is field 3, with the same last-one-wins rule.
                                content_ = input.readStringRequireUtf8();
                            } else if (tag == 34) {
                                // Tag 34 is field 4, length-delimited. An earlier time is kept as
                                // a builder, so a repeated occurrence merges into it instead of
                                // replacing it.
                                GameTime.GameTimeBuilder subBuilder = null;
                                if (timeInfo_ != null) {
                                    subBuilder = timeInfo_.toBuilder();
                                }
                                // Parses the new time within its own length prefix using
                                // GameTime's shared parser.
                                timeInfo_ = input.readMessage(GameTime.parser(), registry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(timeInfo_);
                                    // The merged result is frozen with buildPartial and stored
                                    // back.
                                    timeInfo_ = subBuilder.buildPartial();
                                }
                            } else if (tag == 40) {
                                // Tag 40 is field 5 as a varint.
                                locked_ = input.readBool();
                            } else if (tag == 50) {
                                // Tag 50 is field 6, merged like the time above when it appears
                                // more than once.
                                CheckpointInfo.CheckpointInfoBuilder subBuilder = null;
                                if (checkpoint_ != null) {
                                    subBuilder = checkpoint_.toBuilder();
                                }
                                // The parser is reached through CheckpointInfo's default instance,
                                // which returns the parser built in CheckpointInfo's GET_PARSER
                                // branch.
                                checkpoint_ = input.readMessage(CheckpointInfo.getDefaultInstance().getParserForType(), registry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(checkpoint_);
                                    // buildPartial freezes the merged checkpoint and stores it
                                    // back.
                                    checkpoint_ = subBuilder.buildPartial();
                                }
                            } else {
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Parse errors carry this partly read memory, as in the other
                            // messages.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    return DEFAULT_INSTANCE;
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        // Same double-checked locking, here on MemoryInfo.class.
                        synchronized (MemoryInfo.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
                default: {
                    // Unsupported operations end here.
                    throw new UnsupportedOperationException();
                }
            }
        }

        /**
         * Builder.
         */
        public static final class MemoryInfoBuilder extends GeneratedMessageLite.Builder<MemoryInfo, MemoryInfoBuilder> implements
                MemoryInfoOrBuilder {
            /**
             * This constructor is the builder's only own member. A MemoryInfo is therefore
             * obtained by parsing, for example as an element of GetMemoriesResponse, or by merging
             * into this builder.
             */
            private MemoryInfoBuilder() {
                super(DEFAULT_INSTANCE);
            }
        }
    }

    /**
     * Marker interface for MemoryInfo and its builder.
     */
    public interface MemoryInfoOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * 回忆片段查询请求。
     */
    public static final class GetMemoriesRequest extends GeneratedMessageLite<GetMemoriesRequest, GetMemoriesRequest.GetMemoriesRequestBuilder>
            implements GetMemoriesRequestOrBuilder {
        /**
         * GetMemoriesRequest carries one string id as field 1. With the id empty nothing is
         * written, so the default request encodes as zero bytes.
         */
        private static final GetMemoriesRequest DEFAULT_INSTANCE = new GetMemoriesRequest();
        private static volatile com.google.protobuf.Parser<GetMemoriesRequest> PARSER;

        /**
         * Never null: setId rejects null, and parsing and merging only produce non-null strings.
         */
        private String id_ = "";

        static {
            // Freezes the shared default once at class load.
            DEFAULT_INSTANCE.makeImmutable();
        }

        private GetMemoriesRequest() {
        }

        /**
         * Entry point for callers: newBuilder().setId(x).build() is the way to set the id from
         * outside this class.
         */
        public static GetMemoriesRequestBuilder newBuilder() {
            return (GetMemoriesRequestBuilder) DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Returns "" when no id was set or when the sender sent an empty one.
         */
        public String getId() {
            return id_;
        }

        /**
         * Private, reached only through the builder's setId. The explicit null check fails at the
         * call site instead of later, when writeTo calls isEmpty on the field.
         */
        private void setId(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            id_ = value;
        }

        /**
         * An id "m1" encodes as tag 10, length 2 and the two bytes: four bytes in all.
         */
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (!id_.isEmpty()) {
                output.writeString(1, getId());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            // computeStringSize counts the tag, a length varint and the UTF-8 bytes, so an id of
            // two Chinese characters at three bytes each costs 1 + 1 + 6 = 8 bytes.
            if (!id_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(1, getId());
            }
            memoizedSerializedSize = size;
            return size;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new GetMemoriesRequest();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new GetMemoriesRequestBuilder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    GetMemoriesRequest other = (GetMemoriesRequest) arg1;
                    // Under merging, a non-empty id from the other request replaces this one, and
                    // an empty one leaves it.
                    id_ = visitor.visitString(!id_.isEmpty(), id_, !other.id_.isEmpty(), other.id_);
                    MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite registry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                // Tag 10 is field 1, length-delimited; data that is not valid
                                // UTF-8 fails the parse.
                                id_ = input.readStringRequireUtf8();
                            } else {
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    return DEFAULT_INSTANCE;
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // Same double-checked locking as elsewhere, on GetMemoriesRequest.class.
                    if (PARSER == null) {
                        synchronized (GetMemoriesRequest.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
                default: {
                    throw new UnsupportedOperationException();
                }
            }
        }

        /**
         * Frozen default with an empty id.
         */
        public static GetMemoriesRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Builder.
         */
        public static final class GetMemoriesRequestBuilder extends GeneratedMessageLite.Builder<GetMemoriesRequest, GetMemoriesRequestBuilder> implements
                GetMemoriesRequestOrBuilder {
            /**
             * The builder starts from the frozen default; build() after setId hands out its
             * instance.
             */
            private GetMemoriesRequestBuilder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * copyOnWrite first copies the instance if build() already handed it out, so a built
             * request keeps its old id when the builder is reused. The private setter then rejects
             * null.
             */
            public GetMemoriesRequestBuilder setId(String value) {
                copyOnWrite();
                ((GetMemoriesRequest) instance).setId(value);
                return this;
            }
        }
    }

    /**
     * Marker interface for GetMemoriesRequest and its builder.
     */
    public interface GetMemoriesRequestOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * 回忆列表响应。
     */
    public static final class GetMemoriesResponse extends GeneratedMessageLite<GetMemoriesResponse, GetMemoriesResponse.GetMemoriesResponseBuilder>
            implements GetMemoriesResponseOrBuilder {
        /**
         * GetMemoriesResponse holds a repeated MemoryInfo under field 1. Its frozen default has an
         * empty, frozen list.
         */
        private static final GetMemoriesResponse DEFAULT_INSTANCE = new GetMemoriesResponse();
        private static volatile com.google.protobuf.Parser<GetMemoriesResponse> PARSER;

        /**
         * Starts as the shared immutable empty list. Parsing swaps it for a mutable copy before
         * the first add, and MAKE_IMMUTABLE freezes the list again.
         */
        private Internal.ProtobufList<MemoryInfo> memories_ = emptyProtobufList();

        static {
            // Freezes the default together with its list, so the shared empty list can never gain
            // elements.
            DEFAULT_INSTANCE.makeImmutable();
        }

        private GetMemoriesResponse() {
        }

        /**
         * Returns the backing list itself rather than a copy. Once MAKE_IMMUTABLE has run on the
         * message, adding to the list throws UnsupportedOperationException.
         */
        public List<MemoryInfo> getMemoriesList() {
            return memories_;
        }

        /**
         * Each element becomes its own tag-10 record, in list order. An empty list writes nothing,
         * so an empty response encodes as zero bytes.
         */
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            for (int i = 0; i < memories_.size(); i++) {
                output.writeMessage(1, memories_.get(i));
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            for (int i = 0; i < memories_.size(); i++) {
                // Each element adds its tag, a length varint and its own cached size: a 7-byte
                // MemoryInfo adds 1 + 1 + 7 = 9.
                size += CodedOutputStream.computeMessageSize(1, memories_.get(i));
            }
            memoizedSerializedSize = size;
            return size;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new GetMemoriesResponse();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    // Freezes the list, so a frozen response cannot be changed through
                    // getMemoriesList.
                    memories_.makeImmutable();
                    return null;
                }
                case NEW_BUILDER: {
                    return new GetMemoriesResponseBuilder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    GetMemoriesResponse other = (GetMemoriesResponse) arg1;
                    // Under merging, visitList appends the other response's elements after this
                    // one's, keeping their order and any duplicates.
                    memories_ = visitor.visitList(memories_, other.memories_);
                    MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite registry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                // Tag 10 is repeated field 1, and each occurrence appends one
                                // element.
                                if (!memories_.isModifiable()) {
                                    // mutableCopy replaces the frozen list only when the first
                                    // element is read; later elements find the list already
                                    // modifiable.
                                    memories_ = mutableCopy(memories_);
                                }
                                // Each element is parsed by MemoryInfo's shared parser within that
                                // element's length limit.
                                memories_.add(input.readMessage(MemoryInfo.parser(), registry));
                            } else {
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // A failure mid-list keeps the elements read so far on the attached
                            // partial message.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    return DEFAULT_INSTANCE;
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // Same double-checked locking, on GetMemoriesResponse.class.
                    if (PARSER == null) {
                        synchronized (GetMemoriesResponse.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
                default: {
                    throw new UnsupportedOperationException();
                }
            }
        }

        public static GetMemoriesResponse getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Builder.
         */
        public static final class GetMemoriesResponseBuilder extends GeneratedMessageLite.Builder<GetMemoriesResponse, GetMemoriesResponseBuilder> implements
                GetMemoriesResponseOrBuilder {
            /**
             * This constructor is the builder's only own member, so a response is filled by
             * parsing or through inherited methods such as mergeFrom.
             */
            private GetMemoriesResponseBuilder() {
                super(DEFAULT_INSTANCE);
            }
        }
    }

    /**
     * Marker interface for GetMemoriesResponse and its builder.
     */
    public interface GetMemoriesResponseOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * 获取解锁的可使用角色列表请求
     */
    public static final class GetUnlockedCharactersRequest extends GeneratedMessageLite<GetUnlockedCharactersRequest, GetUnlockedCharactersRequest.GetUnlockedCharactersRequestBuilder>
            implements GetUnlockedCharactersRequestOrBuilder {
        /**
         * GetUnlockedCharactersRequest has the same shape as GetMemoriesRequest: one string id as
         * field 1, omitted when empty.
         */
        private static final GetUnlockedCharactersRequest DEFAULT_INSTANCE = new GetUnlockedCharactersRequest();
        private static volatile com.google.protobuf.Parser<GetUnlockedCharactersRequest> PARSER;
        /**
         * Never null, since the setter rejects null and parsing yields non-null strings.
         */
        private String id_ = "";

        static {
            // Freezes the shared default at class load.
            DEFAULT_INSTANCE.makeImmutable();
        }

        private GetUnlockedCharactersRequest() {
        }

        /**
         * Callers set the id through newBuilder().setId(x); the message itself has no public
         * setter.
         */
        public static GetUnlockedCharactersRequestBuilder newBuilder() {
            return (GetUnlockedCharactersRequestBuilder) DEFAULT_INSTANCE.toBuilder();
        }

        public String getId() {
            return id_;
        }

        /**
         * Builder-only setter. The null check keeps the isEmpty calls in writeTo and
         * getSerializedSize from failing later.
         */
        private void setId(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            id_ = value;
        }

        /**
         * An empty id writes nothing; id "p" writes tag 10, length 1 and one byte, three bytes in
         * all.
         */
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (!id_.isEmpty()) {
                output.writeString(1, getId());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (!id_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(1, getId());
            }
            memoizedSerializedSize = size;
            return size;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new GetUnlockedCharactersRequest();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new GetUnlockedCharactersRequestBuilder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    GetUnlockedCharactersRequest other = (GetUnlockedCharactersRequest) arg1;
                    // visitString keeps this id unless the other side has a non-empty one.
                    id_ = visitor.visitString(!id_.isEmpty(), id_, !other.id_.isEmpty(), other.id_);
                    MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite registry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                // Tag 10 is field 1; a second occurrence replaces the first.
                                id_ = input.readStringRequireUtf8();
                            } else {
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    return DEFAULT_INSTANCE;
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        // Double-checked locking on GetUnlockedCharactersRequest.class.
                        synchronized (GetUnlockedCharactersRequest.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
                default: {
                    throw new UnsupportedOperationException();
                }
            }
        }

        /**
         * Frozen default with an empty id.
         */
        public static GetUnlockedCharactersRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Builder.
         */
        public static final class GetUnlockedCharactersRequestBuilder extends GeneratedMessageLite.Builder<GetUnlockedCharactersRequest, GetUnlockedCharactersRequestBuilder> implements
                GetUnlockedCharactersRequestOrBuilder {
            /**
             * The builder starts from the frozen default.
             */
            private GetUnlockedCharactersRequestBuilder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * Copies a built instance before writing, so the message already returned by build()
             * keeps its id; null is rejected by the private setter.
             */
            public GetUnlockedCharactersRequestBuilder setId(String value) {
                copyOnWrite();
                ((GetUnlockedCharactersRequest) instance).setId(value);
                return this;
            }
        }
    }

    /**
     * Marker interface for the request and its builder.
     */
    public interface GetUnlockedCharactersRequestOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * 获取解锁的可使用角色列表响应
     */
    public static final class GetUnlockedCharactersResponse extends GeneratedMessageLite<GetUnlockedCharactersResponse, GetUnlockedCharactersResponse.GetUnlockedCharactersResponseBuilder>
            implements GetUnlockedCharactersResponseOrBuilder {
        /**
         * GetUnlockedCharactersResponse holds a repeated string of character ids as field 1.
         */
        private static final GetUnlockedCharactersResponse DEFAULT_INSTANCE = new GetUnlockedCharactersResponse();
        private static volatile com.google.protobuf.Parser<GetUnlockedCharactersResponse> PARSER;
        /**
         * Starts as the shared immutable empty list, and parsing copies it before the first add.
         */
        private Internal.ProtobufList<String> characterIds_ = GeneratedMessageLite.emptyProtobufList();

        static {
            // Freezes the default together with its empty list.
            DEFAULT_INSTANCE.makeImmutable();
        }

        private GetUnlockedCharactersResponse() {
        }

        /**
         * Returns the backing list, not a copy; it rejects changes once the message is frozen.
         */
        public List<String> getCharacterIdsList() {
            return characterIds_;
        }

        /**
         * Each id is written as its own tag-10 record. Unlike single string fields, an empty id
         * inside the list is still written, as tag 10 and length 0.
         */
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            for (int i = 0; i < characterIds_.size(); i++) {
                output.writeString(1, characterIds_.get(i));
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            {
                // Sums the length varint and UTF-8 bytes of every id, without tags.
                int dataSize = 0;
                for (int i = 0; i < characterIds_.size(); i++) {
                    dataSize += com.google.protobuf.CodedOutputStream.computeStringSizeNoTag(characterIds_.get(i));
                }
                size += dataSize;
                // Adds one tag byte per id, since tag 10 fits in one byte. Ids "a" and "bc" give 2
                // + 3 data bytes plus 2 tag bytes, 7 in all, and an empty id still costs 2.
                size += 1 * getCharacterIdsList().size();
            }
            memoizedSerializedSize = size;
            return size;
        }

        @Override
        protected final Object dynamicMethod(com.google.protobuf.GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new GetUnlockedCharactersResponse();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    // Freezes the id list so a frozen response cannot be changed through
                    // getCharacterIdsList.
                    characterIds_.makeImmutable();
                    return null;
                }
                case NEW_BUILDER: {
                    return new GetUnlockedCharactersResponseBuilder();
                }
                case VISIT: {
                    com.google.protobuf.GeneratedMessageLite.Visitor visitor = (com.google.protobuf.GeneratedMessageLite.Visitor) arg0;
                    GetUnlockedCharactersResponse other = (GetUnlockedCharactersResponse) arg1;
                    // Merging appends the other response's ids after these ones, duplicates
                    // included.
                    characterIds_ = visitor.visitList(characterIds_, other.characterIds_);
                    com.google.protobuf.GeneratedMessageLite.MergeFromVisitor mergeFromVisitor = com.google.protobuf.GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;
                    com.google.protobuf.ExtensionRegistryLite registry = (com.google.protobuf.ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                // The string is read before the list is made mutable, so bad UTF-8
                                // throws before the list is copied.
                                String s = input.readStringRequireUtf8();
                                if (!characterIds_.isModifiable()) {
                                    // Copies the frozen default list on the first id only.
                                    characterIds_ = com.google.protobuf.GeneratedMessageLite.mutableCopy(characterIds_);
                                }
                                characterIds_.add(s);
                            } else {
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                            }
                        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    return DEFAULT_INSTANCE;
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // Double-checked locking on GetUnlockedCharactersResponse.class.
                    if (PARSER == null) {
                        synchronized (GetUnlockedCharactersResponse.class) {
                            if (PARSER == null) {
                                PARSER = new com.google.protobuf.GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            // Reached only by operations without a case in the switch above.
            throw new UnsupportedOperationException();
        }

        public static GetUnlockedCharactersResponse getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Builder.
         */
        public static final class GetUnlockedCharactersResponseBuilder extends GeneratedMessageLite.Builder<GetUnlockedCharactersResponse, GetUnlockedCharactersResponseBuilder> implements
                GetUnlockedCharactersResponseOrBuilder {
            /**
             * The builder starts from the frozen default and exposes only inherited methods.
             */
            private GetUnlockedCharactersResponseBuilder() {
                super(DEFAULT_INSTANCE);
            }
        }
    }

    /**
     * Marker interface for the response and its builder.
     */
    public interface GetUnlockedCharactersResponseOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
    }

    /**
     * 获取和解锁的成就列表请求
     */
    public static final class GetAchievementsRequest extends GeneratedMessageLite<GetAchievementsRequest, GetAchievementsRequest.GetAchievementsRequestBuilder>
            implements GetAchievementsRequestOrBuilder {
        /**
         * GetAchievementsRequest carries one string id as field 1, laid out like the other id
         * requests.
         */
        private static final GetAchievementsRequest DEFAULT_INSTANCE = new GetAchievementsRequest();
        private static volatile com.google.protobuf.Parser<GetAchievementsRequest> PARSER;
        /**
         * Never null; the setter and the parser only store non-null strings.
         */
        private String id_ = "";

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        private GetAchievementsRequest() {
        }

        /**
         * Builder.
         */
        public static GetAchievementsRequestBuilder newBuilder() {
            // Starts a builder from the frozen default; set the id with setId, then call build.
            return (GetAchievementsRequestBuilder) DEFAULT_INSTANCE.toBuilder();
        }

        public String getId() {
            return id_;
        }

        /**
         * Private setter used by the builder. Null is refused here so that serialization never
         * meets a null field.
         */
        private void setId(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            id_ = value;
        }

        /**
         * Writes nothing for an empty id; otherwise tag 10, a length varint and the UTF-8 bytes.
         */
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (!id_.isEmpty()) {
                output.writeString(1, getId());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (!id_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(1, getId());
            }
            memoizedSerializedSize = size;
            return size;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new GetAchievementsRequest();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new GetAchievementsRequestBuilder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    GetAchievementsRequest other = (GetAchievementsRequest) arg1;
                    // Same merge rule as the other id requests: a non-empty incoming id wins.
                    id_ = visitor.visitString(!id_.isEmpty(), id_, !other.id_.isEmpty(), other.id_);
                    MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite registry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                // Tag 10 is field 1; a repeated occurrence replaces the earlier
                                // one.
                                id_ = input.readStringRequireUtf8();
                            } else {
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    return DEFAULT_INSTANCE;
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        // Double-checked locking on GetAchievementsRequest.class.
                        synchronized (GetAchievementsRequest.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
                default: {
                    throw new UnsupportedOperationException();
                }
            }
        }

        public static GetAchievementsRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Builder.
         */
        public static final class GetAchievementsRequestBuilder extends GeneratedMessageLite.Builder<GetAchievementsRequest, GetAchievementsRequestBuilder> implements
                GetAchievementsRequestOrBuilder {
            /**
             * The builder starts from the frozen default.
             */
            private GetAchievementsRequestBuilder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * copyOnWrite protects any request already built, and the private setter then refuses
             * null.
             */
            public GetAchievementsRequestBuilder setId(String value) {
                copyOnWrite();
                ((GetAchievementsRequest) instance).setId(value);
                return this;
            }
        }
    }

    /**
     * Marker interface for the request and its builder.
     */
    public interface GetAchievementsRequestOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * 获取和解锁的成就列表响应
     */
    public static final class GetAchievementsResponse extends GeneratedMessageLite<GetAchievementsResponse, GetAchievementsResponse.GetAchievementsResponseBuilder>
            implements GetAchievementsResponseOrBuilder {
        /**
         * GetAchievementsResponse holds a repeated AchievementInfo under field 1.
         */
        private static final GetAchievementsResponse DEFAULT_INSTANCE = new GetAchievementsResponse();
        private static volatile com.google.protobuf.Parser<GetAchievementsResponse> PARSER;
        /**
         * A frozen empty list at first, replaced by a mutable copy when the first element is
         * parsed.
         */
        private Internal.ProtobufList<AchievementInfo> achievements_ = GeneratedMessageLite.emptyProtobufList();

        static {
            // Freezes the default together with its empty list.
            DEFAULT_INSTANCE.makeImmutable();
        }

        private GetAchievementsResponse() {
        }

        /**
         * Returns the backing list; changes through it are refused once the message is frozen.
         */
        public List<AchievementInfo> getAchievementsList() {
            return achievements_;
        }

        /**
         * One tag-10 record per achievement, in list order; an empty list writes nothing.
         */
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            for (int i = 0; i < achievements_.size(); i++) {
                output.writeMessage(1, achievements_.get(i));
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            {
                // Sums the tag, length varint and each element's cached size; an achievement of 6
                // bytes adds 8.
                for (int i = 0; i < achievements_.size(); i++) {
                    size += CodedOutputStream.computeMessageSize(1, achievements_.get(i));
                }
            }
            memoizedSerializedSize = size;
            return size;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new GetAchievementsResponse();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    // Freezes the list.
                    achievements_.makeImmutable();
                    return null;
                }
                case NEW_BUILDER: {
                    return new GetAchievementsResponseBuilder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    GetAchievementsResponse other = (GetAchievementsResponse) arg1;
                    // Merging appends the other's achievements after these ones.
                    achievements_ = visitor.visitList(achievements_, other.achievements_);
                    MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite registry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                // The frozen default list is copied only on the first element.
                                if (!achievements_.isModifiable()) {
                                    achievements_ = mutableCopy(achievements_);
                                }
                                // Each element is parsed with AchievementInfo's shared parser
                                // inside its length limit.
                                achievements_.add(input.readMessage(AchievementInfo.parser(), registry));
                            } else {
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    return DEFAULT_INSTANCE;
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        // Double-checked locking on GetAchievementsResponse.class.
                        synchronized (GetAchievementsResponse.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
                default: {
                    throw new UnsupportedOperationException();
                }
            }
        }

        public static GetAchievementsResponse getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Builder.
         */
        public static final class GetAchievementsResponseBuilder extends GeneratedMessageLite.Builder<GetAchievementsResponse, GetAchievementsResponseBuilder> implements
                GetAchievementsResponseOrBuilder {
            /**
             * The builder's only own member is this constructor; a response arrives by parsing or
             * merging.
             */
            private GetAchievementsResponseBuilder() {
                super(DEFAULT_INSTANCE);
            }
        }
    }

    /**
     * Marker interface for the response and its builder.
     */
    public interface GetAchievementsResponseOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * 成就信息
     */
    public static final class AchievementInfo extends GeneratedMessageLite<AchievementInfo, AchievementInfo.AchievementInfoBuilder> implements
            AchievementInfoOrBuilder {
        /**
         * AchievementInfo describes one achievement: id, name, description, an unlocked flag and
         * an int64 timestamp, as fields 1 to 5.
         */
        private static final AchievementInfo DEFAULT_INSTANCE = new AchievementInfo();
        /**
         * Lazily built shared parser, published through this volatile field.
         */
        private static volatile Parser<AchievementInfo> PARSER;
        /**
         * Field 1, tag 10.
         */
        private String id_ = "";
        /**
         * Field 2, tag 18.
         */
        private String name_ = "";
        /**
         * Field 3, tag 26.
         */
        private String description_ = "";
        /**
         * Field 4, tag 32. False is the default and is not written.
         */
        private boolean unlocked_ = false;
        /**
         * Field 5, tag 40. Zero is the default and is not written.
         */
        private long timestamp_ = 0L;

        static {
            // Freezes the shared default at class load.
            DEFAULT_INSTANCE.makeImmutable();
        }

        private AchievementInfo() {
        }

        /**
         * GetAchievementsResponse uses this parser for every element it reads.
         */
        public static Parser<AchievementInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public String getId() {
            return id_;
        }

        public String getName() {
            return name_;
        }

        public String getDescription() {
            return description_;
        }

        /**
         * Returns false both for a locked achievement and for an absent field.
         */
        public boolean isUnlocked() {
            return unlocked_;
        }

        /**
         * Writes fields 1 to 5 in order and skips defaults. An unlocked achievement with id "a1"
         * and nothing else costs 4 bytes for the id and 2 for the flag, 6 in all.
         */
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (!id_.isEmpty()) {
                output.writeString(1, getId());
            }
            if (!name_.isEmpty()) {
                output.writeString(2, getName());
            }
            if (!description_.isEmpty()) {
                output.writeString(3, getDescription());
            }
            if (unlocked_) {
                output.writeBool(4, unlocked_);
            }
            // A timestamp of 0 is dropped just like an unset one.
            if (timestamp_ != 0L) {
                output.writeInt64(5, timestamp_);
            }
        }

        /**
         * Mirrors writeTo field for field.
         */
        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (!id_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(1, getId());
            }
            if (!name_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, getName());
            }
            if (!description_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(3, getDescription());
            }
            if (unlocked_) {
                size += CodedOutputStream.computeBoolSize(4, unlocked_);
            }
            if (timestamp_ != 0L) {
                // Adds the tag plus the timestamp's varint length; a negative timestamp takes ten
                // varint bytes.
                size += CodedOutputStream.computeInt64Size(5, timestamp_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new AchievementInfo();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new AchievementInfoBuilder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    AchievementInfo other = (AchievementInfo) arg1;
                    // Each string keeps its value unless the other side has a non-empty one.
                    id_ = visitor.visitString(!id_.isEmpty(), id_, !other.id_.isEmpty(), other.id_);
                    name_ = visitor.visitString(!name_.isEmpty(), name_, !other.name_.isEmpty(), other.name_);
                    description_ = visitor.visitString(!description_.isEmpty(), description_, !other.description_.isEmpty(), other.description_);
                    // The flag merges one way: true from the other side sets it, and false leaves
                    // it.
                    unlocked_ = visitor.visitBoolean(unlocked_, unlocked_, other.unlocked_, other.unlocked_);
                    // The timestamp merges with zero meaning absent.
                    timestamp_ = visitor.visitLong(timestamp_ != 0L, timestamp_, other.timestamp_ != 0L, other.timestamp_);
                    GeneratedMessageLite.MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite registry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                // Tag 10 is field 1.
                                id_ = input.readStringRequireUtf8();
                            } else if (tag == 18) {
                                // Tag 18 is field 2.
                                name_ = input.readStringRequireUtf8();
                            } else if (tag == 26) {
                                // Tag 26 is field 3.
                                description_ = input.readStringRequireUtf8();
                            } else if (tag == 32) {
                                // Tag 32 is field 4 as a varint; any non-zero value reads as true.
                                unlocked_ = input.readBool();
                            } else if (tag == 40) {
                                // Tag 40 is field 5, an int64 varint.
                                timestamp_ = input.readInt64();
                            } else {
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (java.io.IOException e) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    return DEFAULT_INSTANCE;
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        // Double-checked locking on AchievementInfo.class.
                        synchronized (AchievementInfo.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<AchievementInfo>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
                default:
                    throw new UnsupportedOperationException();
            }
        }

        /**
         * Builder.
         */
        public static final class AchievementInfoBuilder extends GeneratedMessageLite.Builder<AchievementInfo, AchievementInfoBuilder>
                implements AchievementInfoOrBuilder {
            /**
             * This constructor is the builder's only own member, so achievements arrive by parsing
             * or merging.
             */
            private AchievementInfoBuilder() {
                super(DEFAULT_INSTANCE);
            }
        }
    }

    /**
     * Marker interface for AchievementInfo and its builder.
     */
    public interface AchievementInfoOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * 校验点信息
     */
    public static final class CheckpointInfo extends GeneratedMessageLite<CheckpointInfo, CheckpointInfo.CheckpointInfoBuilder> implements
            CheckpointInfoOrBuilder {
        /**
         * CheckpointInfo names a checkpoint by id and label and records whether it is saved, as
         * fields 1 to 3. MemoryInfo holds one as field 6.
         */
        private static final CheckpointInfo DEFAULT_INSTANCE = new CheckpointInfo();
        private static volatile Parser<CheckpointInfo> PARSER;
        /**
         * Field 1, tag 10.
         */
        private String checkpointId_ = "";
        /**
         * Field 2, tag 18.
         */
        private String label_ = "";
        /**
         * Field 3, tag 24. False is the default and is not written.
         */
        private boolean saved_ = false;

        static {
            // Freezes the shared default that MemoryInfo.getCheckpoint returns for a memory
            // without a checkpoint.
            DEFAULT_INSTANCE.makeImmutable();
        }

        private CheckpointInfo() {
        }

        /**
         * Fields are set through the builder's setCheckpointId, setLabel and setSaved.
         */
        public static CheckpointInfoBuilder newBuilder() {
            return (CheckpointInfoBuilder) DEFAULT_INSTANCE.toBuilder();
        }

        public String getCheckpointId() {
            return checkpointId_;
        }

        /**
         * Builder-only setter; it rejects null so that writeTo can call isEmpty.
         */
        private void setCheckpointId(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkpointId_ = value;
        }

        public String getLabel() {
            return label_;
        }

        /**
         * Builder-only setter with the same null rule.
         */
        private void setLabel(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            label_ = value;
        }

        /**
         * A primitive needs no check; false is indistinguishable from unset on the wire.
         */
        private void setSaved(boolean value) {
            saved_ = value;
        }

        /**
         * Id "c1", an empty label and saved true encode as tag 10, length 2 and two bytes, then
         * tag 24 and 1: six bytes.
         */
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (!checkpointId_.isEmpty()) {
                output.writeString(1, getCheckpointId());
            }
            if (!label_.isEmpty()) {
                output.writeString(2, getLabel());
            }
            if (saved_) {
                output.writeBool(3, saved_);
            }
        }

        /**
         * Mirrors writeTo for the three fields.
         */
        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (!checkpointId_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(1, getCheckpointId());
            }
            if (!label_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, getLabel());
            }
            if (saved_) {
                size += CodedOutputStream.computeBoolSize(3, saved_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new CheckpointInfo();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new CheckpointInfoBuilder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    CheckpointInfo other = (CheckpointInfo) arg1;
                    // Merging keeps this id unless the other side has a non-empty one.
                    checkpointId_ = visitor.visitString(!checkpointId_.isEmpty(), checkpointId_, !other.checkpointId_.isEmpty(), other.checkpointId_);
                    // The same rule applies to the label.
                    label_ = visitor.visitString(!label_.isEmpty(), label_, !other.label_.isEmpty(), other.label_);
                    // Merging can turn saved on but never off.
                    saved_ = visitor.visitBoolean(saved_, saved_, other.saved_, other.saved_);
                    GeneratedMessageLite.MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite registry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                // Tag 10 is field 1.
                                checkpointId_ = input.readStringRequireUtf8();
                            } else if (tag == 18) {
                                // Tag 18 is field 2.
                                label_ = input.readStringRequireUtf8();
                            } else if (tag == 24) {
                                // Tag 24 is field 3 as a varint (3 << 3 | 0).
                                saved_ = input.readBool();
                            } else {
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (java.io.IOException e) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    return DEFAULT_INSTANCE;
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        // Double-checked locking on CheckpointInfo.class.
                        synchronized (CheckpointInfo.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<CheckpointInfo>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public static CheckpointInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Builder.
         */
        public static final class CheckpointInfoBuilder extends GeneratedMessageLite.Builder<CheckpointInfo, CheckpointInfoBuilder> implements
                CheckpointInfoOrBuilder {
            /**
             * The builder starts from the frozen default.
             */
            private CheckpointInfoBuilder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * copyOnWrite protects any CheckpointInfo already built, and the private setter then
             * rejects null.
             */
            public CheckpointInfoBuilder setCheckpointId(String value) {
                copyOnWrite();
                ((CheckpointInfo) instance).setCheckpointId(value);
                return this;
            }

            /**
             * Same copy-then-set sequence for the label.
             */
            public CheckpointInfoBuilder setLabel(String value) {
                copyOnWrite();
                ((CheckpointInfo) instance).setLabel(value);
                return this;
            }

            /**
             * Setting false writes nothing for the field, so a saved flag cleared this way simply
             * disappears from the encoding.
             */
            public CheckpointInfoBuilder setSaved(boolean value) {
                copyOnWrite();
                ((CheckpointInfo) instance).setSaved(value);
                return this;
            }
        }
    }

    /**
     * Marker interface for CheckpointInfo and its builder.
     */
    public interface CheckpointInfoOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * 校验点概要
     */
    public static final class CheckpointSummary extends GeneratedMessageLite<CheckpointSummary, CheckpointSummary.CheckpointSummaryBuilder> implements
            CheckpointSummaryOrBuilder {
        /**
         * CheckpointSummary pairs a checkpoint id and a title with an int32 slot, as fields 1 to
         * 3.
         */
        private static final CheckpointSummary DEFAULT_INSTANCE = new CheckpointSummary();
        private static volatile Parser<CheckpointSummary> PARSER;
        /**
         * Field 1, tag 10.
         */
        private String checkpointId_ = "";
        /**
         * Field 2, tag 18.
         */
        private String title_ = "";
        /**
         * Field 3, an int32 varint under tag 24. Zero is the default and is not written.
         */
        private int slot_;

        static {
            // Freezes the shared default at class load.
            DEFAULT_INSTANCE.makeImmutable();
        }

        private CheckpointSummary() {
        }

        /**
         * Fields are set through the builder's setCheckpointId, setTitle and setSlot.
         */
        public static CheckpointSummaryBuilder newBuilder() {
            return (CheckpointSummaryBuilder) DEFAULT_INSTANCE.toBuilder();
        }

        public String getCheckpointId() {
            return checkpointId_;
        }

        /**
         * Builder-only setter; null is refused before it can reach serialization.
         */
        private void setCheckpointId(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkpointId_ = value;
        }

        public String getTitle() {
            return title_;
        }

        /**
         * Builder-only setter with the same null rule.
         */
        private void setTitle(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            title_ = value;
        }

        /**
         * Any int is accepted, including zero and negative values.
         */
        private void setSlot(int value) {
            slot_ = value;
        }

        /**
         * Writes the id, the title and the slot in that order. Id "c1", an empty title and slot 3
         * encode as 4 + 2 = 6 bytes.
         */
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (!checkpointId_.isEmpty()) {
                output.writeString(1, getCheckpointId());
            }
            if (!title_.isEmpty()) {
                output.writeString(2, getTitle());
            }
            // Slot 0 is omitted, so slot zero and an unset slot read back the same.
            if (slot_ != 0) {
                output.writeInt32(3, slot_);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (!checkpointId_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(1, getCheckpointId());
            }
            if (!title_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, getTitle());
            }
            // computeInt32Size sign-extends negative values. Slot -1 takes ten varint bytes plus
            // the tag, 11 in all, while slot 3 takes 2.
            if (slot_ != 0) {
                size += CodedOutputStream.computeInt32Size(3, slot_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new CheckpointSummary();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new CheckpointSummaryBuilder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    CheckpointSummary other = (CheckpointSummary) arg1;
                    // A non-empty incoming id replaces this one; the title on the next line
                    // follows the same rule.
                    checkpointId_ = visitor.visitString(!checkpointId_.isEmpty(), checkpointId_, !other.checkpointId_.isEmpty(), other.checkpointId_);
                    title_ = visitor.visitString(!title_.isEmpty(), title_, !other.title_.isEmpty(), other.title_);
                    // visitInt with zero meaning absent: a non-zero incoming slot replaces this
                    // one, and zero leaves it.
                    slot_ = visitor.visitInt(slot_ != 0, slot_, other.slot_ != 0, other.slot_);
                    MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite registry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                // Tag 10 is field 1.
                                checkpointId_ = input.readStringRequireUtf8();
                            } else if (tag == 18) {
                                // Tag 18 is field 2.
                                title_ = input.readStringRequireUtf8();
                            } else if (tag == 24) {
                                // Tag 24 is field 3. readInt32 keeps the low 32 bits of the
                                // varint, so a ten-byte -1 reads back as -1.
                                slot_ = input.readInt32();
                            } else {
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (java.io.IOException e) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    return DEFAULT_INSTANCE;
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        // Double-checked locking on CheckpointSummary.class.
                        synchronized (CheckpointSummary.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<CheckpointSummary>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public static CheckpointSummary getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Builder.
         */
        public static final class CheckpointSummaryBuilder extends GeneratedMessageLite.Builder<CheckpointSummary, CheckpointSummaryBuilder> implements
                CheckpointSummaryOrBuilder {
            /**
             * The builder starts from the frozen default.
             */
            private CheckpointSummaryBuilder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * Copies a built instance before writing, then the private setter refuses null.
             */
            public CheckpointSummaryBuilder setCheckpointId(String value) {
                copyOnWrite();
                ((CheckpointSummary) instance).setCheckpointId(value);
                return this;
            }

            /**
             * Same copy-then-set sequence for the title.
             */
            public CheckpointSummaryBuilder setTitle(String value) {
                copyOnWrite();
                ((CheckpointSummary) instance).setTitle(value);
                return this;
            }

            /**
             * Setting 0 removes the slot from the encoding.
             */
            public CheckpointSummaryBuilder setSlot(int value) {
                copyOnWrite();
                ((CheckpointSummary) instance).setSlot(value);
                return this;
            }
        }
    }

    /**
     * Marker interface for CheckpointSummary and its builder.
     */
    public interface CheckpointSummaryOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * 校验点引用
     */
    public static final class CheckpointRef extends GeneratedMessageLite<CheckpointRef, CheckpointRef.CheckpointRefBuilder> implements
            CheckpointRefOrBuilder {
        /**
         * CheckpointRef pairs a checkpoint id with a name, as fields 1 and 2; both strings are
         * omitted when empty.
         */
        private static final CheckpointRef DEFAULT_INSTANCE = new CheckpointRef();
        private static volatile Parser<CheckpointRef> PARSER;
        /**
         * Field 1, tag 10.
         */
        private String checkpointId_ = "";
        /**
         * Field 2, tag 18.
         */
        private String name_ = "";

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        private CheckpointRef() {
        }

        /**
         * Fields are set through the builder's setCheckpointId and setName.
         */
        public static CheckpointRefBuilder newBuilder() {
            return (CheckpointRefBuilder) DEFAULT_INSTANCE.toBuilder();
        }

        public String getCheckpointId() {
            return checkpointId_;
        }

        /**
         * Builder-only setter that refuses null.
         */
        private void setCheckpointId(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkpointId_ = value;
        }

        public String getName() {
            return name_;
        }

        /**
         * Builder-only setter that refuses null.
         */
        private void setName(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            name_ = value;
        }

        /**
         * Id "c1" and name "n" encode as 4 + 3 = 7 bytes; a reference with both fields empty
         * encodes as nothing.
         */
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (!checkpointId_.isEmpty()) {
                output.writeString(1, getCheckpointId());
            }
            if (!name_.isEmpty()) {
                output.writeString(2, getName());
            }
        }

        /**
         * Mirrors writeTo for both strings.
         */
        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (!checkpointId_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(1, getCheckpointId());
            }
            if (!name_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, getName());
            }
            memoizedSerializedSize = size;
            return size;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new CheckpointRef();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new CheckpointRefBuilder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    CheckpointRef other = (CheckpointRef) arg1;
                    // A non-empty incoming id replaces this one.
                    checkpointId_ = visitor.visitString(!checkpointId_.isEmpty(), checkpointId_, !other.checkpointId_.isEmpty(), other.checkpointId_);
                    // A non-empty incoming name replaces this one.
                    name_ = visitor.visitString(!name_.isEmpty(), name_, !other.name_.isEmpty(), other.name_);
                    MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite registry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                // Tag 10 is field 1.
                                checkpointId_ = input.readStringRequireUtf8();
                            } else if (tag == 18) {
                                // Tag 18 is field 2.
                                name_ = input.readStringRequireUtf8();
                            } else {
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (java.io.IOException e) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    return DEFAULT_INSTANCE;
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        // Double-checked locking on CheckpointRef.class.
                        synchronized (CheckpointRef.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<CheckpointRef>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public static CheckpointRef getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Builder.
         */
        public static final class CheckpointRefBuilder extends GeneratedMessageLite.Builder<CheckpointRef, CheckpointRefBuilder> implements
                CheckpointRefOrBuilder {
            /**
             * The builder starts from the frozen default.
             */
            private CheckpointRefBuilder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * copyOnWrite keeps a reference already built unchanged, and the private setter
             * refuses null.
             */
            public CheckpointRefBuilder setCheckpointId(String value) {
                copyOnWrite();
                ((CheckpointRef) instance).setCheckpointId(value);
                return this;
            }

            /**
             * Same copy-then-set sequence for the name.
             */
            public CheckpointRefBuilder setName(String value) {
                copyOnWrite();
                ((CheckpointRef) instance).setName(value);
                return this;
            }
        }
    }

    /**
     * Marker interface for CheckpointRef and its builder.
     */
    public interface CheckpointRefOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * 加载校验点请求
     */
    public static final class LoadCheckpointRequest
            extends GeneratedMessageLite<LoadCheckpointRequest, LoadCheckpointRequest.LoadCheckpointRequestBuilder>
            implements LoadCheckpointRequestOrBuilder {
        /**
         * LoadCheckpointRequest names a player and a checkpoint, as string fields 1 and 2.
         */
        private static final LoadCheckpointRequest DEFAULT_INSTANCE = new LoadCheckpointRequest();
        private static volatile com.google.protobuf.Parser<LoadCheckpointRequest> PARSER;
        /**
         * Field 1, tag 10.
         */
        private String playerId_ = "";
        /**
         * Field 2, tag 18.
         */
        private String checkpointId_ = "";

        static {
            // Freezes the shared default at class load.
            DEFAULT_INSTANCE.makeImmutable();
        }

        private LoadCheckpointRequest() {
        }

        /**
         * Fields are set through the builder's setPlayerId and setCheckpointId.
         */
        public static LoadCheckpointRequestBuilder newBuilder() {
            return (LoadCheckpointRequestBuilder) DEFAULT_INSTANCE.toBuilder();
        }

        public String getPlayerId() {
            return playerId_;
        }

        /**
         * Builder-only setter; null is refused here rather than failing later in writeTo.
         */
        private void setPlayerId(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            playerId_ = value;
        }

        public String getCheckpointId() {
            return checkpointId_;
        }

        /**
         * Builder-only setter with the same null rule.
         */
        private void setCheckpointId(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkpointId_ = value;
        }

        /**
         * Player "p1" with checkpoint "c1" encodes as two four-byte records, 8 bytes in all; if
         * both are empty, nothing is written.
         */
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (!playerId_.isEmpty()) {
                output.writeString(1, getPlayerId());
            }
            if (!checkpointId_.isEmpty()) {
                output.writeString(2, getCheckpointId());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (!playerId_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(1, getPlayerId());
            }
            if (!checkpointId_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, getCheckpointId());
            }
            memoizedSerializedSize = size;
            return size;
        }

        @Override
        protected final Object dynamicMethod(com.google.protobuf.GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new LoadCheckpointRequest();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new LoadCheckpointRequestBuilder();
                }
                case VISIT: {
                    com.google.protobuf.GeneratedMessageLite.Visitor visitor = (com.google.protobuf.GeneratedMessageLite.Visitor) arg0;
                    LoadCheckpointRequest other = (LoadCheckpointRequest) arg1;
                    // A non-empty incoming player id replaces this one.
                    playerId_ = visitor.visitString(!playerId_.isEmpty(), playerId_, !other.playerId_.isEmpty(), other.playerId_);
                    // A non-empty incoming checkpoint id replaces this one.
                    checkpointId_ = visitor.visitString(!checkpointId_.isEmpty(), checkpointId_, !other.checkpointId_.isEmpty(), other.checkpointId_);
                    com.google.protobuf.GeneratedMessageLite.MergeFromVisitor mergeFromVisitor = com.google.protobuf.GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;
                    com.google.protobuf.ExtensionRegistryLite registry = (com.google.protobuf.ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                // Tag 10 is field 1.
                                playerId_ = input.readStringRequireUtf8();
                            } else if (tag == 18) {
                                // Tag 18 is field 2.
                                checkpointId_ = input.readStringRequireUtf8();
                            } else {
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                            }
                        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    return DEFAULT_INSTANCE;
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        // Double-checked locking on LoadCheckpointRequest.class.
                        synchronized (LoadCheckpointRequest.class) {
                            if (PARSER == null) {
                                PARSER = new com.google.protobuf.GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            // Reached only by operations without a case in the switch.
            throw new UnsupportedOperationException();
        }

        public static LoadCheckpointRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Builder.
         */
        public static final class LoadCheckpointRequestBuilder extends com.google.protobuf.GeneratedMessageLite.Builder<LoadCheckpointRequest, LoadCheckpointRequestBuilder> implements
                LoadCheckpointRequestOrBuilder {
            /**
             * The builder starts from the frozen default.
             */
            private LoadCheckpointRequestBuilder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * Copies a built instance before writing, then the private setter refuses null.
             */
            public LoadCheckpointRequestBuilder setPlayerId(String value) {
                copyOnWrite();
                ((LoadCheckpointRequest) this.instance).setPlayerId(value);
                return this;
            }

            /**
             * Same copy-then-set sequence for the checkpoint id.
             */
            public LoadCheckpointRequestBuilder setCheckpointId(String value) {
                copyOnWrite();
                ((LoadCheckpointRequest) this.instance).setCheckpointId(value);
                return this;
            }
        }
    }

    /**
     * Marker interface for LoadCheckpointRequest and its builder.
     */
    public interface LoadCheckpointRequestOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
    }

    /**
     * 结果信息
     */
    public static final class ResultInfo
            extends GeneratedMessageLite<ResultInfo, ResultInfo.ResultInfoBuilder>
            implements ResultInfoOrBuilder {
        /**
         * ResultInfo carries a result's texts and success flag in fields 1 to 6, and the playbook
         * check in fields 7 to 10.
         */
        private static final ResultInfo DEFAULT_INSTANCE = new ResultInfo();
        private static volatile com.google.protobuf.Parser<ResultInfo> PARSER;
        /**
         * Field 1, tag 10.
         */
        private String title_ = "";
        /**
         * Field 2, tag 18.
         */
        private String summary_ = "";
        /**
         * Field 3, tag 26.
         */
        private String conclusion_ = "";
        /**
         * Field 4, tag 32. False is not written.
         */
        private boolean success_ = false;
        /**
         * Field 5, tag 42.
         */
        private String highlight_ = "";
        /**
         * Field 6, tag 50.
         */
        private String footer_ = "";
        /**
         * The playbook check (SingleService.CheckPlaybook): whether the local copy is out of date,
         * where to download it, its version and the password of its archive.
         */
        private boolean needUpdate_ = false;
        /**
         * Field 8, tag 66.
         */
        private String url_ = "";
        /**
         * Field 9, tag 74.
         */
        private String version_ = "";
        /**
         * Field 10, tag 82.
         */
        private String password_ = "";

        static {
            // Freezes the shared default at class load.
            DEFAULT_INSTANCE.makeImmutable();
        }

        private ResultInfo() {
        }

        public String getTitle() {
            return title_;
        }

        public String getSummary() {
            return summary_;
        }

        public String getConclusion() {
            return conclusion_;
        }

        /**
         * Returns false both for a failed result and for an absent field 4.
         */
        public boolean isSuccess() {
            return success_;
        }

        public String getHighlight() {
            return highlight_;
        }

        public String getFooter() {
            return footer_;
        }

        /**
         * Returns false both when no update is needed and when field 7 is absent.
         */
        public boolean getNeedUpdate() {
            return needUpdate_;
        }

        public String getUrl() {
            return url_;
        }

        public String getVersion() {
            return version_;
        }

        public String getPassword() {
            return password_;
        }

        /**
         * Writes fields 1 to 10 in number order and skips every default, so a ResultInfo with only
         * success true encodes as two bytes, tag 32 and 1.
         */
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (!title_.isEmpty()) {
                output.writeString(1, getTitle());
            }
            if (!summary_.isEmpty()) {
                output.writeString(2, getSummary());
            }
            if (!conclusion_.isEmpty()) {
                output.writeString(3, getConclusion());
            }
            if (success_) {
                output.writeBool(4, success_);
            }
            if (!highlight_.isEmpty()) {
                output.writeString(5, getHighlight());
            }
            if (!footer_.isEmpty()) {
                output.writeString(6, getFooter());
            }
            // Field 7, tag 56; false is not written.
            if (needUpdate_) {
                output.writeBool(7, needUpdate_);
            }
            if (!url_.isEmpty()) {
                output.writeString(8, getUrl());
            }
            if (!version_.isEmpty()) {
                output.writeString(9, getVersion());
            }
            // Field 10 still has a one-byte tag, 82, since field numbers 1 to 15 all fit in one
            // tag byte.
            if (!password_.isEmpty()) {
                output.writeString(10, getPassword());
            }
        }

        /**
         * Mirrors writeTo for all ten fields.
         */
        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (!title_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(1, getTitle());
            }
            if (!summary_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, getSummary());
            }
            if (!conclusion_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(3, getConclusion());
            }
            if (success_) {
                size += CodedOutputStream.computeBoolSize(4, success_);
            }
            if (!highlight_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(5, getHighlight());
            }
            if (!footer_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(6, getFooter());
            }
            if (needUpdate_) {
                size += CodedOutputStream.computeBoolSize(7, needUpdate_);
            }
            if (!url_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(8, getUrl());
            }
            if (!version_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(9, getVersion());
            }
            if (!password_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(10, getPassword());
            }
            memoizedSerializedSize = size;
            return size;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new ResultInfo();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new ResultInfoBuilder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    ResultInfo other = (ResultInfo) arg1;
                    // Each string field keeps its value unless the other side has a non-empty one,
                    // field by field.
                    title_ = visitor.visitString(!title_.isEmpty(), title_, !other.title_.isEmpty(), other.title_);
                    summary_ = visitor.visitString(!summary_.isEmpty(), summary_, !other.summary_.isEmpty(), other.summary_);
                    conclusion_ = visitor.visitString(!conclusion_.isEmpty(), conclusion_, !other.conclusion_.isEmpty(), other.conclusion_);
                    // Success merges one way: true from the other side sets it, and false leaves
                    // it.
                    success_ = visitor.visitBoolean(success_, success_, other.success_, other.success_);
                    highlight_ = visitor.visitString(!highlight_.isEmpty(), highlight_, !other.highlight_.isEmpty(), other.highlight_);
                    footer_ = visitor.visitString(!footer_.isEmpty(), footer_, !other.footer_.isEmpty(), other.footer_);
                    // needUpdate merges in the same one-way manner.
                    needUpdate_ = visitor.visitBoolean(needUpdate_, needUpdate_, other.needUpdate_, other.needUpdate_);
                    // The strings of the playbook check follow the same non-empty-wins rule as the
                    // texts above.
                    url_ = visitor.visitString(!url_.isEmpty(), url_, !other.url_.isEmpty(), other.url_);
                    version_ = visitor.visitString(!version_.isEmpty(), version_, !other.version_.isEmpty(), other.version_);
                    password_ = visitor.visitString(!password_.isEmpty(), password_, !other.password_.isEmpty(), other.password_);
                    GeneratedMessageLite.MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite registry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                // Tag 10 is field 1.
                                title_ = input.readStringRequireUtf8();
                            } else if (tag == 18) {
                                summary_ = input.readStringRequireUtf8();
                            } else if (tag == 26) {
                                conclusion_ = input.readStringRequireUtf8();
                            } else if (tag == 32) {
                                // Tag 32 is field 4 as a varint.
                                success_ = input.readBool();
                            } else if (tag == 42) {
                                // Tag 42 is field 5 (5 << 3 | 2).
                                highlight_ = input.readStringRequireUtf8();
                            } else if (tag == 50) {
                                // Tag 50 is field 6.
                                footer_ = input.readStringRequireUtf8();
                            } else if (tag == 56) {
                                // Tag 56 is field 7 as a varint (7 << 3 | 0).
                                needUpdate_ = input.readBool();
                            } else if (tag == 66) {
                                // Tag 66 is field 8.
                                url_ = input.readStringRequireUtf8();
                            } else if (tag == 74) {
                                // Tag 74 is field 9.
                                version_ = input.readStringRequireUtf8();
                            } else if (tag == 82) {
                                // Tag 82 is field 10.
                                password_ = input.readStringRequireUtf8();
                            } else {
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (java.io.IOException e) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    return DEFAULT_INSTANCE;
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        // Double-checked locking on ResultInfo.class.
                        synchronized (ResultInfo.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<ResultInfo>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public static ResultInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Builder.
         */
        public static final class ResultInfoBuilder extends GeneratedMessageLite.Builder<ResultInfo, ResultInfoBuilder> implements
                ResultInfoOrBuilder {
            /**
             * This constructor is the builder's only own member, so a ResultInfo is filled by
             * parsing or by merging into this builder.
             */
            private ResultInfoBuilder() {
                super(DEFAULT_INSTANCE);
            }
        }
    }

    /**
     * Marker interface for ResultInfo and its builder.
     */
    public interface ResultInfoOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * 保存校验点请求
     */
    public static final class SaveCheckpointReq extends GeneratedMessageLite<SaveCheckpointReq, SaveCheckpointReq.SaveCheckpointReqBuilder> implements
            SaveCheckpointReqOrBuilder {
        /**
         * SaveCheckpointReq carries a player id and a label, as string fields 1 and 2.
         */
        private static final SaveCheckpointReq DEFAULT_INSTANCE = new SaveCheckpointReq();
        private static volatile com.google.protobuf.Parser<SaveCheckpointReq> PARSER;
        /**
         * Field 1, tag 10.
         */
        private String playerId_ = "";
        /**
         * Field 2, tag 18.
         */
        private String label_ = "";

        static {
            // Freezes the shared default at class load.
            DEFAULT_INSTANCE.makeImmutable();
        }

        private SaveCheckpointReq() {
        }

        /**
         * Fields are set through the builder's setPlayerId and setLabel.
         */
        public static SaveCheckpointReqBuilder newBuilder() {
            return (SaveCheckpointReqBuilder) DEFAULT_INSTANCE.toBuilder();
        }

        public String getPlayerId() {
            return playerId_;
        }

        /**
         * Builder-only setter that refuses null.
         */
        private void setPlayerId(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            playerId_ = value;
        }

        public String getLabel() {
            return label_;
        }

        /**
         * Builder-only setter that refuses null.
         */
        private void setLabel(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            label_ = value;
        }

        /**
         * Player "p1" with an empty label encodes as 4 bytes; the label adds nothing until it is
         * non-empty.
         */
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (!playerId_.isEmpty()) {
                output.writeString(1, getPlayerId());
            }
            if (!label_.isEmpty()) {
                output.writeString(2, getLabel());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (!playerId_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(1, getPlayerId());
            }
            if (!label_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, getLabel());
            }
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * No default branch; operations without a case fall through to the throw after the switch.
         */
        @Override
        protected final Object dynamicMethod(com.google.protobuf.GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new SaveCheckpointReq();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new SaveCheckpointReqBuilder();
                }
                case VISIT: {
                    com.google.protobuf.GeneratedMessageLite.Visitor visitor = (com.google.protobuf.GeneratedMessageLite.Visitor) arg0;
                    SaveCheckpointReq other = (SaveCheckpointReq) arg1;
                    // A non-empty incoming player id replaces this one.
                    playerId_ = visitor.visitString(!playerId_.isEmpty(), playerId_, !other.playerId_.isEmpty(), other.playerId_);
                    // A non-empty incoming label replaces this one.
                    label_ = visitor.visitString(!label_.isEmpty(), label_, !other.label_.isEmpty(), other.label_);
                    com.google.protobuf.GeneratedMessageLite.MergeFromVisitor mergeFromVisitor = com.google.protobuf.GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;
                    com.google.protobuf.ExtensionRegistryLite registry = (com.google.protobuf.ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                // Tag 10 is field 1.
                                playerId_ = input.readStringRequireUtf8();
                            } else if (tag == 18) {
                                // Tag 18 is field 2.
                                label_ = input.readStringRequireUtf8();
                            } else {
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                            }
                        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    return DEFAULT_INSTANCE;
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        // Double-checked locking on SaveCheckpointReq.class.
                        synchronized (SaveCheckpointReq.class) {
                            if (PARSER == null) {
                                PARSER = new com.google.protobuf.GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            // Reached only by operations without a case above.
            throw new UnsupportedOperationException();
        }

        public static SaveCheckpointReq getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Builder.
         */
        public static final class SaveCheckpointReqBuilder extends com.google.protobuf.GeneratedMessageLite.Builder<SaveCheckpointReq, SaveCheckpointReqBuilder> implements
                SaveCheckpointReqOrBuilder {
            /**
             * The builder starts from the frozen default.
             */
            private SaveCheckpointReqBuilder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * Copies a built instance before writing, then refuses null.
             */
            public SaveCheckpointReqBuilder setPlayerId(String value) {
                copyOnWrite();
                ((SaveCheckpointReq) this.instance).setPlayerId(value);
                return this;
            }

            /**
             * Same copy-then-set sequence for the label.
             */
            public SaveCheckpointReqBuilder setLabel(String value) {
                copyOnWrite();
                ((SaveCheckpointReq) this.instance).setLabel(value);
                return this;
            }
        }
    }

    /**
     * Marker interface for SaveCheckpointReq and its builder.
     */
    public interface SaveCheckpointReqOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
    }

    /**
     * 两个字符串字段的请求
     */
    public static final class StringPairRequest extends GeneratedMessageLite<StringPairRequest, StringPairRequest.StringPairRequestBuilder> implements
            StringPairRequestOrBuilder {
        /**
         * StringPairRequest carries two plain strings as fields 1 and 2; the code gives them no
         * meaning beyond their order.
         */
        private static final StringPairRequest DEFAULT_INSTANCE = new StringPairRequest();
        private static volatile Parser<StringPairRequest> PARSER;
        /**
         * Field 1, tag 10.
         */
        private String first_ = "";
        /**
         * Field 2, tag 18.
         */
        private String second_ = "";

        static {
            // Freezes the shared default at class load.
            DEFAULT_INSTANCE.makeImmutable();
        }

        private StringPairRequest() {
        }

        /**
         * Fields are set through the builder's setFirst and setSecond.
         */
        public static StringPairRequestBuilder newBuilder() {
            return (StringPairRequestBuilder) DEFAULT_INSTANCE.toBuilder();
        }

        public String getFirst() {
            return first_;
        }

        /**
         * Builder-only setter that refuses null.
         */
        private void setFirst(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            first_ = value;
        }

        public String getSecond() {
            return second_;
        }

        /**
         * Builder-only setter that refuses null.
         */
        private void setSecond(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            second_ = value;
        }

        /**
         * "x" and "yz" encode as 3 + 4 = 7 bytes. If only the second is set, the output starts
         * directly with tag 18.
         */
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (!first_.isEmpty()) {
                output.writeString(1, getFirst());
            }
            if (!second_.isEmpty()) {
                output.writeString(2, getSecond());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (!first_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(1, getFirst());
            }
            if (!second_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, getSecond());
            }
            memoizedSerializedSize = size;
            return size;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new StringPairRequest();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new StringPairRequestBuilder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    StringPairRequest other = (StringPairRequest) arg1;
                    // A non-empty incoming first string replaces this one.
                    first_ = visitor.visitString(!first_.isEmpty(), first_, !other.first_.isEmpty(), other.first_);
                    // A non-empty incoming second string replaces this one.
                    second_ = visitor.visitString(!second_.isEmpty(), second_, !other.second_.isEmpty(), other.second_);
                    MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite registry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                // Tag 10 is field 1.
                                first_ = input.readStringRequireUtf8();
                            } else if (tag == 18) {
                                // Tag 18 is field 2.
                                second_ = input.readStringRequireUtf8();
                            } else {
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    return DEFAULT_INSTANCE;
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        // Double-checked locking on StringPairRequest.class.
                        synchronized (StringPairRequest.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<StringPairRequest>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public static StringPairRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Builder.
         */
        public static final class StringPairRequestBuilder extends GeneratedMessageLite.Builder<StringPairRequest, StringPairRequestBuilder> implements
                StringPairRequestOrBuilder {
            /**
             * The builder starts from the frozen default.
             */
            private StringPairRequestBuilder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * Copies a built instance before writing, then refuses null.
             */
            public StringPairRequestBuilder setFirst(String value) {
                copyOnWrite();
                ((StringPairRequest) instance).setFirst(value);
                return this;
            }

            /**
             * Same copy-then-set sequence for the second string.
             */
            public StringPairRequestBuilder setSecond(String value) {
                copyOnWrite();
                ((StringPairRequest) instance).setSecond(value);
                return this;
            }
        }
    }

    /**
     * Marker interface for StringPairRequest and its builder.
     */
    public interface StringPairRequestOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * 保存校验点结果
     */
    public static final class SaveCheckpointResult
            extends GeneratedMessageLite<SaveCheckpointResult, SaveCheckpointResult.SaveCheckpointResultBuilder>
            implements SaveCheckpointResultOrBuilder {
        /**
         * SaveCheckpointResult reports a save: the checkpoint id, a message and a success flag, as
         * fields 1 to 3.
         */
        private static final SaveCheckpointResult DEFAULT_INSTANCE = new SaveCheckpointResult();
        private static volatile com.google.protobuf.Parser<SaveCheckpointResult> PARSER;
        /**
         * Field 1, tag 10.
         */
        private String checkpointId_ = "";
        /**
         * Field 2, tag 18.
         */
        private String message_ = "";
        /**
         * Field 3, tag 24. False is not written.
         */
        private boolean success_ = false;

        static {
            // Freezes the shared default at class load.
            DEFAULT_INSTANCE.makeImmutable();
        }

        private SaveCheckpointResult() {
        }

        /**
         * Fields are set through the builder's three setters.
         */
        public static SaveCheckpointResultBuilder newBuilder() {
            return (SaveCheckpointResultBuilder) DEFAULT_INSTANCE.toBuilder();
        }

        public String getCheckpointId() {
            return checkpointId_;
        }

        /**
         * Builder-only setter that refuses null.
         */
        private void setCheckpointId(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkpointId_ = value;
        }

        public String getMessage() {
            return message_;
        }

        /**
         * Builder-only setter that refuses null.
         */
        private void setMessage(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            message_ = value;
        }

        /**
         * Returns false both for a failed save and for an absent field.
         */
        public boolean isSuccess() {
            return success_;
        }

        /**
         * A primitive needs no check.
         */
        private void setSuccess(boolean value) {
            success_ = value;
        }

        /**
         * Id "c1", an empty message and success true encode as 4 + 2 = 6 bytes.
         */
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (!checkpointId_.isEmpty()) {
                output.writeString(1, getCheckpointId());
            }
            if (!message_.isEmpty()) {
                output.writeString(2, getMessage());
            }
            if (success_) {
                output.writeBool(3, success_);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (!checkpointId_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(1, getCheckpointId());
            }
            if (!message_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, getMessage());
            }
            if (success_) {
                size += CodedOutputStream.computeBoolSize(3, success_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * No default branch; unhandled operations reach the throw after the switch.
         */
        @Override
        protected final Object dynamicMethod(com.google.protobuf.GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new SaveCheckpointResult();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new SaveCheckpointResultBuilder();
                }
                case VISIT: {
                    com.google.protobuf.GeneratedMessageLite.Visitor visitor = (com.google.protobuf.GeneratedMessageLite.Visitor) arg0;
                    SaveCheckpointResult other = (SaveCheckpointResult) arg1;
                    // A non-empty incoming id replaces this one, and the message on the next line
                    // follows the same rule.
                    checkpointId_ = visitor.visitString(!checkpointId_.isEmpty(), checkpointId_, !other.checkpointId_.isEmpty(), other.checkpointId_);
                    message_ = visitor.visitString(!message_.isEmpty(), message_, !other.message_.isEmpty(), other.message_);
                    // Success can be turned on by a merge but never off.
                    success_ = visitor.visitBoolean(success_, success_, other.success_, other.success_);
                    com.google.protobuf.GeneratedMessageLite.MergeFromVisitor mergeFromVisitor = com.google.protobuf.GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;
                    com.google.protobuf.ExtensionRegistryLite registry = (com.google.protobuf.ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                // Tag 10 is field 1.
                                checkpointId_ = input.readStringRequireUtf8();
                            } else if (tag == 18) {
                                // Tag 18 is field 2.
                                message_ = input.readStringRequireUtf8();
                            } else if (tag == 24) {
                                // Tag 24 is field 3 as a varint.
                                success_ = input.readBool();
                            } else {
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                            }
                        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    return DEFAULT_INSTANCE;
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        // Double-checked locking on SaveCheckpointResult.class.
                        synchronized (SaveCheckpointResult.class) {
                            if (PARSER == null) {
                                PARSER = new com.google.protobuf.GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            // Reached only by operations without a case above.
            throw new UnsupportedOperationException();
        }

        public static SaveCheckpointResult getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Builder.
         */
        public static final class SaveCheckpointResultBuilder extends com.google.protobuf.GeneratedMessageLite.Builder<SaveCheckpointResult, SaveCheckpointResultBuilder> implements
                SaveCheckpointResultOrBuilder {
            /**
             * The builder starts from the frozen default.
             */
            private SaveCheckpointResultBuilder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * Copies a built instance before writing, then refuses null.
             */
            public SaveCheckpointResultBuilder setCheckpointId(String value) {
                copyOnWrite();
                ((SaveCheckpointResult) this.instance).setCheckpointId(value);
                return this;
            }

            /**
             * Same copy-then-set sequence for the message.
             */
            public SaveCheckpointResultBuilder setMessage(String value) {
                copyOnWrite();
                ((SaveCheckpointResult) this.instance).setMessage(value);
                return this;
            }

            /**
             * Setting false removes field 3 from the encoding.
             */
            public SaveCheckpointResultBuilder setSuccess(boolean value) {
                copyOnWrite();
                ((SaveCheckpointResult) this.instance).setSuccess(value);
                return this;
            }
        }
    }

    /**
     * Marker interface for SaveCheckpointResult and its builder.
     */
    public interface SaveCheckpointResultOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
    }

    /**
     * 快照条目
     */
    public static final class SnapshotItem extends GeneratedMessageLite<SnapshotItem, SnapshotItem.SnapshotItemBuilder> implements
            SnapshotItemOrBuilder {
        /**
         * SnapshotItem holds a name, a value and a string-to-string attribute map, as fields 1 to
         * 3. SnapshotData keeps a repeated list of them.
         */
        private static final SnapshotItem DEFAULT_INSTANCE = new SnapshotItem();
        private static volatile Parser<SnapshotItem> PARSER;
        /**
         * Holder class, so the map-entry prototype is built only when the map is first written,
         * sized or parsed; the JVM initializes a nested class on its first access.
         */
        private static final class AttributesEntryHolder {
            /**
             * Prototype for one map entry. Key and value are both strings with "" as default, and
             * each entry is encoded as a nested message with the key as field 1 and the value as
             * field 2.
             */
            static final com.google.protobuf.MapEntryLite<String, String> DEFAULT_ENTRY = com.google.protobuf.MapEntryLite.newDefaultInstance(
                    com.google.protobuf.WireFormat.FieldType.STRING,
                    "",
                    com.google.protobuf.WireFormat.FieldType.STRING,
                    "");
        }
        private int bitField0_;
        /**
         * Field 1, tag 10.
         */
        private String name_ = "";
        /**
         * Field 2, tag 18.
         */
        private String value_ = "";
        /**
         * Field 3, tag 26. It starts as the shared immutable empty map, and parsing makes a
         * mutable copy before inserting.
         */
        private com.google.protobuf.MapFieldLite<String, String> attributes_ =
                com.google.protobuf.MapFieldLite.emptyMapField();

        static {
            // Freezes the default, including its empty map.
            DEFAULT_INSTANCE.makeImmutable();
        }

        private SnapshotItem() {
        }

        /**
         * SnapshotData parses each of its items with this parser.
         */
        public static Parser<SnapshotItem> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public String getName() {
            return name_;
        }

        public String getValue() {
            return value_;
        }

        /**
         * Raw map used for this class's own serialization and merging; outside callers get the
         * read-only view.
         */
        private com.google.protobuf.MapFieldLite<String, String> internalGetAttributes() {
            return attributes_;
        }

        /**
         * Read-only view over the live map: puts through it throw UnsupportedOperationException.
         */
        public Map<String, String> getAttributesMap() {
            return Collections.unmodifiableMap(internalGetAttributes());
        }

        /**
         * Writes the name and the value, then one tag-26 record per map entry in the map's
         * iteration order. The entry "k" to "v" costs tag 26, length 6 and an entry body of 3 + 3
         * bytes, 8 in all.
         */
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (!name_.isEmpty()) {
                output.writeString(1, getName());
            }
            if (!value_.isEmpty()) {
                output.writeString(2, getValue());
            }
            // Each entry goes out as its own nested message; there is no single length prefix for
            // the whole map.
            for (Map.Entry<String, String> entry : internalGetAttributes().entrySet()) {
                AttributesEntryHolder.DEFAULT_ENTRY.serializeTo(output, 3, entry.getKey(), entry.getValue());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (!name_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(1, getName());
            }
            if (!value_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, getValue());
            }
            // Each entry's size includes its tag and length prefix, mirroring serializeTo above.
            for (Map.Entry<String, String> entry : internalGetAttributes().entrySet()) {
                size += AttributesEntryHolder.DEFAULT_ENTRY.computeMessageSize(3, entry.getKey(), entry.getValue());
            }
            memoizedSerializedSize = size;
            return size;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new SnapshotItem();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    // Freezes the map so that a frozen item cannot be changed.
                    attributes_.makeImmutable();
                    return null;
                }
                case NEW_BUILDER: {
                    return new SnapshotItemBuilder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    SnapshotItem other = (SnapshotItem) arg1;
                    // Non-empty incoming name and value replace these, field by field.
                    name_ = visitor.visitString(!name_.isEmpty(), name_, !other.name_.isEmpty(), other.name_);
                    value_ = visitor.visitString(!value_.isEmpty(), value_, !other.value_.isEmpty(), other.value_);
                    // Under merging, visitMap adds the other item's entries to this map, and an
                    // equal key takes the other's value.
                    attributes_ = visitor.visitMap(attributes_, other.internalGetAttributes());
                    if (visitor == MergeFromVisitor.INSTANCE) {
                        bitField0_ |= other.bitField0_;
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite registry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                // Tag 10 is field 1.
                                name_ = input.readStringRequireUtf8();
                            } else if (tag == 18) {
                                // Tag 18 is field 2.
                                value_ = input.readStringRequireUtf8();
                            } else if (tag == 26) {
                                // Tag 26 is field 3. The shared immutable map is copied on the
                                // first entry only.
                                if (!attributes_.isMutable()) {
                                    attributes_ = attributes_.mutableCopy();
                                }
                                // parseInto reads one length-delimited entry and puts it into the
                                // map, so a key repeated in the stream keeps its last value.
                                AttributesEntryHolder.DEFAULT_ENTRY.parseInto(attributes_, input, registry);
                            } else {
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    return DEFAULT_INSTANCE;
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        // Double-checked locking on SnapshotItem.class.
                        synchronized (SnapshotItem.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<SnapshotItem>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
                default:
                    throw new UnsupportedOperationException();
            }
        }

        /**
         * Builder.
         */
        public static final class SnapshotItemBuilder extends GeneratedMessageLite.Builder<SnapshotItem, SnapshotItemBuilder> implements
                SnapshotItemOrBuilder {
            /**
             * This constructor is the builder's only own member, so items arrive by parsing or
             * merging.
             */
            private SnapshotItemBuilder() {
                super(DEFAULT_INSTANCE);
            }
        }
    }

    /**
     * Marker interface for SnapshotItem and its builder.
     */
    public interface SnapshotItemOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * 线索列表
     */
    public static final class ClueList extends GeneratedMessageLite<ClueList, ClueList.ClueListBuilder> implements ClueListOrBuilder {
        /**
         * ClueList carries a repeated Clue under field 1 and an int32 total under field 2.
         */
        private static final ClueList DEFAULT_INSTANCE = new ClueList();
        private static volatile Parser<ClueList> PARSER;
        private int bitField0_;
        /**
         * A frozen empty list at first, copied when the first clue is parsed.
         */
        private Internal.ProtobufList<Clue> clues_ = emptyProtobufList();
        /**
         * Field 2, tag 16. It is set only from the stream or by merging, and no code here derives
         * it from the list, so it can differ from getCluesCount.
         */
        private int total_;

        static {
            // Freezes the default, including its empty clue list.
            DEFAULT_INSTANCE.makeImmutable();
        }

        private ClueList() {
        }

        /**
         * GameSnapshot reads its clue list with this parser.
         */
        public static Parser<ClueList> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public List<Clue> getCluesList() {
            return clues_;
        }

        /**
         * Counts the clues actually present, independent of getTotal.
         */
        public int getCluesCount() {
            return clues_.size();
        }

        /**
         * Throws IndexOutOfBoundsException for an index outside 0 to getCluesCount() - 1.
         */
        public Clue getClues(int index) {
            return clues_.get(index);
        }

        public int getTotal() {
            return total_;
        }

        /**
         * Writes all clues first, then the total, matching field order.
         */
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            for (int i = 0; i < clues_.size(); i++) {
                output.writeMessage(1, clues_.get(i));
            }
            // A total of 0 is not written.
            if (total_ != 0) {
                output.writeInt32(2, total_);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            // Each clue adds its tag, a length varint and its cached size, so a clue with text
            // "ab" adds 1 + 1 + 4 = 6.
            for (int i = 0; i < clues_.size(); i++) {
                size += CodedOutputStream.computeMessageSize(1, clues_.get(i));
            }
            if (total_ != 0) {
                size += CodedOutputStream.computeInt32Size(2, total_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new ClueList();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    // Freezes the clue list.
                    clues_.makeImmutable();
                    return null;
                }
                case NEW_BUILDER: {
                    return new ClueListBuilder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    ClueList other = (ClueList) arg1;
                    // Merging appends the other list's clues after these ones.
                    clues_ = visitor.visitList(clues_, other.clues_);
                    // A non-zero incoming total replaces this one, and zero leaves it.
                    total_ = visitor.visitInt(total_ != 0, total_, other.total_ != 0, other.total_);
                    if (visitor == MergeFromVisitor.INSTANCE) {
                        bitField0_ |= other.bitField0_;
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite registry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                // Tag 10 is repeated field 1; the frozen list is copied on the
                                // first clue only.
                                if (!clues_.isModifiable()) {
                                    clues_ = mutableCopy(clues_);
                                }
                                // Each clue is parsed by Clue's shared parser within its length
                                // limit.
                                clues_.add(input.readMessage(Clue.parser(), registry));
                            } else if (tag == 16) {
                                // Tag 16 is field 2 as a varint.
                                total_ = input.readInt32();
                            } else {
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    return DEFAULT_INSTANCE;
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        // Double-checked locking on ClueList.class.
                        synchronized (ClueList.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<ClueList>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
                default:
                    throw new UnsupportedOperationException();
            }
        }

        /**
         * Frozen default with no clues and total 0; GameSnapshot.getClueList returns it when the
         * field is absent.
         */
        public static ClueList getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * 线索
         */
        public static final class Clue extends GeneratedMessageLite<Clue, Clue.ClueBuilder> implements ClueOrBuilder {
            /**
             * Clue is a single text under field 1; its shared default has empty text.
             */
            private static final Clue DEFAULT_INSTANCE = new Clue();
            private static volatile Parser<Clue> PARSER;
            /**
             * Field 1, tag 10.
             */
            private String text_ = "";

            static {
                // Freezes the nested class's own default at class load.
                DEFAULT_INSTANCE.makeImmutable();
            }

            private Clue() {
            }

            /**
             * ClueList parses each of its elements with this parser.
             */
            public static Parser<Clue> parser() {
                return DEFAULT_INSTANCE.getParserForType();
            }

            public String getText() {
                return text_;
            }

            /**
             * Empty text writes nothing, so ClueList writes an empty clue as tag 10 with length 0.
             */
            @Override
            public void writeTo(CodedOutputStream output) throws IOException {
                if (!text_.isEmpty()) {
                    output.writeString(1, getText());
                }
            }

            @Override
            public int getSerializedSize() {
                // Same -1 cache convention as the outer messages.
                int size = memoizedSerializedSize;
                if (size != -1) {
                    return size;
                }
                size = 0;
                if (!text_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(1, getText());
                }
                memoizedSerializedSize = size;
                return size;
            }

            @Override
            protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
                switch (method) {
                    case NEW_MUTABLE_INSTANCE: {
                        return new Clue();
                    }
                    case IS_INITIALIZED: {
                        return DEFAULT_INSTANCE;
                    }
                    case MAKE_IMMUTABLE: {
                        return null;
                    }
                    case NEW_BUILDER: {
                        return new ClueBuilder();
                    }
                    case VISIT: {
                        Visitor visitor = (Visitor) arg0;
                        Clue other = (Clue) arg1;
                        // A non-empty incoming text replaces this one.
                        text_ = visitor.visitString(!text_.isEmpty(), text_, !other.text_.isEmpty(), other.text_);
                        MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;
                        return this;
                    }
                    case MERGE_FROM_STREAM: {
                        CodedInputStream input = (CodedInputStream) arg0;
                        ExtensionRegistryLite registry = (ExtensionRegistryLite) arg1;
                        boolean done = false;
                        while (!done) {
                            try {
                                int tag = input.readTag();
                                if (tag == 0) {
                                    done = true;
                                } else if (tag == 10) {
                                    // Tag 10 is field 1; a repeated occurrence replaces the
                                    // earlier text.
                                    text_ = input.readStringRequireUtf8();
                                } else {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                }
                            } catch (InvalidProtocolBufferException e) {
                                throw new RuntimeException(e.setUnfinishedMessage(this));
                            } catch (IOException e) {
                                throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                            }
                        }
                        return DEFAULT_INSTANCE;
                    }
                    case GET_DEFAULT_INSTANCE: {
                        return DEFAULT_INSTANCE;
                    }
                    case GET_PARSER: {
                        if (PARSER == null) {
                            // Double-checked locking on Clue.class.
                            synchronized (Clue.class) {
                                if (PARSER == null) {
                                    PARSER = new DefaultInstanceBasedParser<Clue>(DEFAULT_INSTANCE);
                                }
                            }
                        }
                        return PARSER;
                    }
                    default:
                        throw new UnsupportedOperationException();
                }
            }

            /**
             * Builder.
             */
            public static final class ClueBuilder extends GeneratedMessageLite.Builder<Clue, ClueBuilder> implements ClueOrBuilder {
                /**
                 * This constructor is the builder's only own member, so clues arrive by parsing or
                 * merging.
                 */
                private ClueBuilder() {
                    super(DEFAULT_INSTANCE);
                }
            }
        }

        /**
         * Marker interface for Clue and its builder.
         */
        public interface ClueOrBuilder extends MessageLiteOrBuilder {
        }

        /**
         * Builder.
         */
        public static final class ClueListBuilder extends GeneratedMessageLite.Builder<ClueList, ClueListBuilder> implements ClueListOrBuilder {
            /**
             * The builder starts from the frozen default and is filled through inherited methods.
             */
            private ClueListBuilder() {
                super(DEFAULT_INSTANCE);
            }
        }
    }

    /**
     * Marker interface for ClueList and its builder.
     */
    public interface ClueListOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * 游戏快照
     */
    public static final class GameSnapshot extends GeneratedMessageLite<GameSnapshot, GameSnapshot.GameSnapshotBuilder> implements
        GameSnapshotOrBuilder {
        /**
         * GameSnapshot bundles a finished flag, SnapshotData and a ClueList, as fields 1 to 3.
         */
        private static final GameSnapshot DEFAULT_INSTANCE = new GameSnapshot();
        private static volatile Parser<GameSnapshot> PARSER;
        /**
         * Field 2, tag 18. Null means absent.
         */
        private SnapshotData data_;
        /**
         * Field 3, tag 26. Null means absent.
         */
        private ClueList clueList_;
        /**
         * Field 1, tag 8. False is not written.
         */
        private boolean finished_;

        static {
            // Freezes the shared default at class load.
            DEFAULT_INSTANCE.makeImmutable();
        }

        private GameSnapshot() {
        }

        /**
         * Returns false both for an unfinished game and for an absent field.
         */
        public boolean isFinished() {
            return finished_;
        }

        /**
         * Never null: absent data reads as SnapshotData's default, with no items and no extras.
         */
        public SnapshotData getData() {
            return data_ == null ? SnapshotData.getDefaultInstance() : data_;
        }

        /**
         * Never null: an absent clue list reads as an empty one with total 0.
         */
        public ClueList getClueList() {
            return clueList_ == null ? ClueList.getDefaultInstance() : clueList_;
        }

        /**
         * Writes finished, then data, then the clue list. A finished snapshot with neither data
         * nor a clue list is two bytes.
         */
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (finished_) {
                output.writeBool(1, finished_);
            }
            // A non-null but empty SnapshotData is still written, as tag 18 and length 0.
            if (data_ != null) {
                output.writeMessage(2, getData());
            }
            if (clueList_ != null) {
                output.writeMessage(3, getClueList());
            }
        }

        @Override
        public int getSerializedSize() {
            // Same -1 cache convention as the other messages.
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (finished_) {
                size += CodedOutputStream.computeBoolSize(1, finished_);
            }
            if (data_ != null) {
                size += CodedOutputStream.computeMessageSize(2, getData());
            }
            if (clueList_ != null) {
                size += CodedOutputStream.computeMessageSize(3, getClueList());
            }
            memoizedSerializedSize = size;
            return size;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new GameSnapshot();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new GameSnapshotBuilder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    GameSnapshot other = (GameSnapshot) arg1;
                    // Finished merges one way: true from the other side sets it.
                    finished_ = visitor.visitBoolean(finished_, finished_, other.finished_, other.finished_);
                    // Nested data merges recursively when both sides have it, appending items and
                    // combining extras.
                    data_ = (SnapshotData) visitor.visitMessage(data_, other.data_);
                    // Clue lists merge the same way: clues are appended, and a non-zero total
                    // wins.
                    clueList_ = (ClueList) visitor.visitMessage(clueList_, other.clueList_);
                    MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite registry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 8) {
                                // Tag 8 is field 1 as a varint.
                                finished_ = input.readBool();
                            } else if (tag == 18) {
                                // Tag 18 is field 2. A repeated occurrence merges into the earlier
                                // data instead of replacing it.
                                SnapshotData.SnapshotDataBuilder subBuilder = null;
                                if (data_ != null) {
                                    subBuilder = data_.toBuilder();
                                }
                                // readMessage parses the nested data within its length prefix.
                                data_ = input.readMessage(SnapshotData.parser(), registry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(data_);
                                    // buildPartial freezes the merged data and stores it back.
                                    data_ = subBuilder.buildPartial();
                                }
                            } else if (tag == 26) {
                                // Tag 26 is field 3, with the same merge on repeat, so clues from
                                // both occurrences end up in one list.
                                ClueList.ClueListBuilder subBuilder = null;
                                if (clueList_ != null) {
                                    subBuilder = clueList_.toBuilder();
                                }
                                // Parses the clue list within its own length prefix.
                                clueList_ = input.readMessage(ClueList.parser(), registry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(clueList_);
                                    clueList_ = subBuilder.buildPartial();
                                }
                            } else {
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    return DEFAULT_INSTANCE;
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        // Double-checked locking on GameSnapshot.class.
                        synchronized (GameSnapshot.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<GameSnapshot>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public static GameSnapshot getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * 快照数据
         */
        public static final class SnapshotData extends GeneratedMessageLite<SnapshotData, SnapshotData.SnapshotDataBuilder> implements
            SnapshotDataOrBuilder {
            /**
             * SnapshotData holds a repeated SnapshotItem under field 1 and a string-to-string
             * extras map under field 2.
             */
            private static final SnapshotData DEFAULT_INSTANCE = new SnapshotData();
            private static volatile Parser<SnapshotData> PARSER;
            /**
             * A frozen empty list at first, copied when the first item is parsed.
             */
            private Internal.ProtobufList<SnapshotItem> items_ = emptyProtobufList();
            /**
             * Holder class, so the entry prototype is built on first use.
             */
            private static final class ExtrasEntryHolder {
                /**
                 * Entry prototype: a string key as field 1 and a string value as field 2, both
                 * defaulting to "".
                 */
                static final com.google.protobuf.MapEntryLite<String, String> DEFAULT_ENTRY = com.google.protobuf.MapEntryLite.newDefaultInstance(
                        com.google.protobuf.WireFormat.FieldType.STRING,
                        "",
                        com.google.protobuf.WireFormat.FieldType.STRING,
                        "");
            }
            /**
             * Field 2, tag 18; the shared immutable empty map at first.
             */
            private com.google.protobuf.MapFieldLite<String, String> extras_ =
                    com.google.protobuf.MapFieldLite.emptyMapField();

            static {
                // Freezes this nested class's default, including its list and map.
                DEFAULT_INSTANCE.makeImmutable();
            }

            private SnapshotData() {
            }

            /**
             * GameSnapshot uses this parser for its data field.
             */
            public static Parser<SnapshotData> parser() {
                return DEFAULT_INSTANCE.getParserForType();
            }

            /**
             * Returns the backing list; frozen messages reject changes through it.
             */
            public List<SnapshotItem> getItemsList() {
                return items_;
            }

            /**
             * Raw map for serialization and merging inside this class.
             */
            private com.google.protobuf.MapFieldLite<String, String> internalGetExtras() {
                return extras_;
            }

            /**
             * Read-only view over the live extras map.
             */
            public Map<String, String> getExtrasMap() {
                return Collections.unmodifiableMap(internalGetExtras());
            }

            /**
             * Writes all items, then all extras entries; order follows the list and the map's
             * iteration order respectively.
             */
            @Override
            public void writeTo(CodedOutputStream output) throws IOException {
                for (int i = 0; i < items_.size(); i++) {
                    output.writeMessage(1, items_.get(i));
                }
                for (Map.Entry<String, String> entry : internalGetExtras().entrySet()) {
                    ExtrasEntryHolder.DEFAULT_ENTRY.serializeTo(output, 2, entry.getKey(), entry.getValue());
                }
            }

            @Override
            public int getSerializedSize() {
                int size = memoizedSerializedSize;
                if (size != -1) {
                    return size;
                }
                size = 0;
                // Each item adds its tag, a length varint and its own cached size.
                for (int i = 0; i < items_.size(); i++) {
                    size += CodedOutputStream.computeMessageSize(1, items_.get(i));
                }
                for (Map.Entry<String, String> entry : internalGetExtras().entrySet()) {
                    // Each extras entry adds its tag, its length and the key and value records.
                    size += ExtrasEntryHolder.DEFAULT_ENTRY.computeMessageSize(2, entry.getKey(), entry.getValue());
                }
                memoizedSerializedSize = size;
                return size;
            }

            @Override
            protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
                switch (method) {
                    case NEW_MUTABLE_INSTANCE: {
                        return new SnapshotData();
                    }
                    case IS_INITIALIZED: {
                        return DEFAULT_INSTANCE;
                    }
                    case MAKE_IMMUTABLE: {
                        // Freezes both the item list and the extras map.
                        items_.makeImmutable();
                        extras_.makeImmutable();
                        return null;
                    }
                    case NEW_BUILDER: {
                        return new SnapshotDataBuilder();
                    }
                    case VISIT: {
                        Visitor visitor = (Visitor) arg0;
                        SnapshotData other = (SnapshotData) arg1;
                        // Items from the other side are appended after these ones.
                        items_ = visitor.visitList(items_, other.items_);
                        // Extras are combined, and an equal key takes the other side's value.
                        extras_ = visitor.visitMap(extras_, other.internalGetExtras());
                        MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;
                        return this;
                    }
                    case MERGE_FROM_STREAM: {
                        CodedInputStream input = (CodedInputStream) arg0;
                        ExtensionRegistryLite registry = (ExtensionRegistryLite) arg1;
                        boolean done = false;
                        while (!done) {
                            try {
                                int tag = input.readTag();
                                if (tag == 0) {
                                    done = true;
                                } else if (tag == 10) {
                                    // Tag 10 is repeated field 1; the frozen list is copied on the
                                    // first item only.
                                    if (!items_.isModifiable()) {
                                        items_ = mutableCopy(items_);
                                    }
                                    // Each item is parsed by SnapshotItem's shared parser within
                                    // its length limit.
                                    items_.add(input.readMessage(SnapshotItem.parser(), registry));
                                } else if (tag == 18) {
                                    // Tag 18 is field 2; the immutable map is copied before its
                                    // first entry.
                                    if (!extras_.isMutable()) {
                                        extras_ = extras_.mutableCopy();
                                    }
                                    // Parses one entry and puts it into the map, so a repeated key
                                    // keeps its last value.
                                    ExtrasEntryHolder.DEFAULT_ENTRY.parseInto(extras_, input, registry);
                                } else {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                }
                            } catch (InvalidProtocolBufferException e) {
                                throw new RuntimeException(e.setUnfinishedMessage(this));
                            } catch (IOException e) {
                                throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                            }
                        }
                        return DEFAULT_INSTANCE;
                    }
                    case GET_DEFAULT_INSTANCE: {
                        return DEFAULT_INSTANCE;
                    }
                    case GET_PARSER: {
                        if (PARSER == null) {
                            // Double-checked locking on SnapshotData.class.
                            synchronized (SnapshotData.class) {
                                if (PARSER == null) {
                                    PARSER = new DefaultInstanceBasedParser<SnapshotData>(DEFAULT_INSTANCE);
                                }
                            }
                        }
                        return PARSER;
                    }
                    default:
                        throw new UnsupportedOperationException();
                }
            }

            /**
             * Frozen default that GameSnapshot.getData returns when the field is absent.
             */
            public static SnapshotData getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }

            /**
             * Builder.
             */
            public static final class SnapshotDataBuilder extends GeneratedMessageLite.Builder<SnapshotData, SnapshotDataBuilder> implements
                    SnapshotDataOrBuilder {
                /**
                 * This constructor is the builder's only own member, so data arrives by parsing or
                 * merging.
                 */
                private SnapshotDataBuilder() {
                    super(DEFAULT_INSTANCE);
                }
            }
        }

        /**
         * Marker interface for SnapshotData and its builder.
         */
        public interface SnapshotDataOrBuilder extends MessageLiteOrBuilder {
        }

        /**
         * Builder.
         */
        public static final class GameSnapshotBuilder extends GeneratedMessageLite.Builder<GameSnapshot, GameSnapshotBuilder> implements
                GameSnapshotOrBuilder {
            /**
             * This constructor is the builder's only own member, so snapshots arrive by parsing or
             * merging.
             */
            private GameSnapshotBuilder() {
                super(DEFAULT_INSTANCE);
            }
        }
    }

    /**
     * Marker interface for GameSnapshot and its builder.
     */
    public interface GameSnapshotOrBuilder extends MessageLiteOrBuilder {
    }
}
