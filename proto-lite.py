#!/usr/bin/env python3
# Usage: proto-lite.py <proto-dir> <out-dir>
# Makes the Java classes of the game protocol (src/main/proto/*.proto) in the protobuf-lite 3.0
# style the code compiles against (GeneratedMessageLite with Visitor / MethodToInvoke), since no
# protoc-gen-javalite 3.0.x runs on every machine kind here. It reads the plain proto3 subset the
# schema uses: top-level messages and enums, scalar/enum/message fields, `repeated`, services.
import os, re, sys

SCALARS = {  # proto type: java type, boxed, wire type, CodedOutputStream suffix, default, "is set" test
    'string': ('String', 'String', 2, 'String', '""', '!{v}.isEmpty()'),
    'int32': ('int', 'Integer', 0, 'Int32', '0', '{v} != 0'),
    'int64': ('long', 'Long', 0, 'Int64', '0L', '{v} != 0L'),
    'bool': ('boolean', 'Boolean', 0, 'Bool', 'false', '{v}'),
    'double': ('double', 'Double', 1, 'Double', '0D', '{v} != 0D'),
    'float': ('float', 'Float', 5, 'Float', '0F', '{v} != 0F'),
}
VISIT = {'String': 'String', 'int': 'Int', 'long': 'Long', 'boolean': 'Boolean', 'double': 'Double', 'float': 'Float'}
READ = {'string': 'readStringRequireUtf8', 'int32': 'readInt32', 'int64': 'readInt64', 'bool': 'readBool',
        'double': 'readDouble', 'float': 'readFloat'}


def parse(path):
    text = re.sub(r'//[^\n]*', '', open(path, encoding='utf-8').read())
    f = {'outer': None, 'pkg': None, 'messages': [], 'enums': []}
    f['pkg'] = re.search(r'option\s+java_package\s*=\s*"([^"]+)"', text).group(1)
    f['outer'] = re.search(r'option\s+java_outer_classname\s*=\s*"([^"]+)"', text).group(1)
    for kind, name, body in re.findall(r'\b(message|enum)\s+(\w+)\s*\{([^{}]*)\}', text):
        if kind == 'enum':
            f['enums'].append((name, re.findall(r'(\w+)\s*=\s*(\d+)\s*;', body)))
        else:
            fields = [(bool(rep), typ, fname, int(num)) for rep, typ, fname, num in
                      re.findall(r'(repeated\s+)?([\w.]+)\s+(\w+)\s*=\s*(\d+)\s*;', body)]
            f['messages'].append((name, fields))
    return f


def camel(s):
    return ''.join(p[:1].upper() + p[1:] for p in s.split('_'))


def gen_enum(name, values):
    consts = ',\n'.join('        %s(%s)' % (n, v) for n, v in values)
    cases = '\n'.join('                case %s: return %s;' % (v, n) for n, v in values)
    return f'''
    public enum {name} implements Internal.EnumLite {{
{consts},
        UNRECOGNIZED(-1);

        private final int value;

        {name}(int value) {{
            this.value = value;
        }}

        @Override
        public int getNumber() {{
            return value;
        }}

        public static {name} forNumber(int value) {{
            switch (value) {{
{cases}
                default: return null;
            }}
        }}
    }}
'''


def gen_message(name, fields, kinds):
    out, iface, bld = [], [], []
    fields = [(rep, kinds[typ][1] if typ in kinds else typ, fname, num) for rep, typ, fname, num in fields]
    decl, init, write, size, visit, read = [], [], [], [], [], []
    for rep, typ, fname, num in fields:
        C, v = camel(fname), fname + '_'
        kind = 'scalar' if typ in SCALARS else kinds.get(typ.split('.')[-1], (None,))[0]
        if kind is None:
            sys.exit('%s.%s: unknown type %s' % (name, fname, typ))
        if kind == 'enum':
            jt, box, wire, suf, dflt, test = 'int', 'Integer', 0, 'Enum', '0', '{v} != 0'
        elif kind == 'message':
            jt, box, wire = typ, typ, 2
        else:
            jt, box, wire, suf, dflt, test = SCALARS[typ]
        if rep:
            lt = 'Internal.ProtobufList<%s>' % box
            decl.append('        private %s %s = emptyProtobufList();' % (lt, v))
            elem = typ if kind == 'message' else box
            getters = [('java.util.List<%s>' % elem, 'get%sList' % C, '', 'return %s;' % v),
                       ('int', 'get%sCount' % C, '', 'return %s.size();' % v),
                       (elem, 'get%s' % C, 'int index', 'return %s.get(index);' % v)]
            ensure = 'if (!%s.isModifiable()) %s = mutableCopy(%s);' % (v, v, v)
            setters = [('add%s' % C, '%s value' % elem, ensure + ' %s.add(value);' % v),
                       ('set%s' % C, 'int index, %s value' % elem, ensure + ' %s.set(index, value);' % v),
                       ('addAll%s' % C, 'Iterable<? extends %s> values' % elem,
                        ensure + ' AbstractMessageLite.addAll(values, %s);' % v),
                       ('clear%s' % C, '', '%s = emptyProtobufList();' % v)]
            visit.append('                    %s = visitor.visitList(%s, other.%s);' % (v, v, v))
            init.append('                    %s.makeImmutable();' % v)
            if kind == 'message':
                write.append('            for (int i = 0; i < %s.size(); i++) output.writeMessage(%d, %s.get(i));' % (v, num, v))
                size.append('            for (int i = 0; i < %s.size(); i++) size += CodedOutputStream.computeMessageSize(%d, %s.get(i));' % (v, num, v))
                read.append((num << 3 | 2, '%s %s.add(input.readMessage(%s.parser(), registry));' % (ensure, v, typ)))
            elif typ == 'string':
                write.append('            for (int i = 0; i < %s.size(); i++) output.writeString(%d, %s.get(i));' % (v, num, v))
                size.append('            for (int i = 0; i < %s.size(); i++) size += CodedOutputStream.computeStringSize(%d, %s.get(i));' % (v, num, v))
                read.append((num << 3 | 2, '%s %s.add(input.readStringRequireUtf8());' % (ensure, v)))
            else:  # packed numbers and enums: written packed, read packed or not
                r = 'readEnum' if kind == 'enum' else READ[typ]
                cs = 'CodedOutputStream.compute%sSizeNoTag(%s.get(i))' % (suf, v)
                write.append('            if (!%s.isEmpty()) {\n                int n = 0;\n                for (int i = 0; i < %s.size(); i++) n += %s;\n'
                             '                output.writeUInt32NoTag(%d);\n                output.writeUInt32NoTag(n);\n'
                             '                for (int i = 0; i < %s.size(); i++) output.write%sNoTag(%s.get(i));\n            }'
                             % (v, v, cs, num << 3 | 2, v, suf, v))
                size.append('            if (!%s.isEmpty()) {\n                int n = 0;\n                for (int i = 0; i < %s.size(); i++) n += %s;\n'
                            '                size += CodedOutputStream.computeTagSize(%d) + CodedOutputStream.computeUInt32SizeNoTag(n) + n;\n            }'
                            % (v, v, cs, num))
                read.append((num << 3 | wire, '%s %s.add(input.%s());' % (ensure, v, r)))
                read.append((num << 3 | 2, '%s int limit = input.pushLimit(input.readRawVarint32());\n'
                             '                                while (input.getBytesUntilLimit() > 0) %s.add(input.%s());\n'
                             '                                input.popLimit(limit);' % (ensure, v, r)))
        elif kind == 'message':
            decl.append('        private %s %s;' % (typ, v))
            getters = [('boolean', 'has%s' % C, '', 'return %s != null;' % v),
                       (typ, 'get%s' % C, '', 'return %s == null ? %s.getDefaultInstance() : %s;' % (v, typ, v))]
            setters = [('set%s' % C, '%s value' % typ, 'if (value == null) throw new NullPointerException(); %s = value;' % v),
                       ('set%s' % C, '%s.Builder builderForValue' % typ, '%s = builderForValue.build();' % v),
                       ('clear%s' % C, '', '%s = null;' % v)]
            write.append('            if (%s != null) output.writeMessage(%d, get%s());' % (v, num, C))
            size.append('            if (%s != null) size += CodedOutputStream.computeMessageSize(%d, get%s());' % (v, num, C))
            visit.append('                    %s = visitor.visitMessage(%s, other.%s);' % (v, v, v))
            read.append((num << 3 | 2, '%s.Builder sub = %s == null ? null : %s.toBuilder();\n'
                         '                                %s = input.readMessage(%s.parser(), registry);\n'
                         '                                if (sub != null) %s = sub.mergeFrom(%s).buildPartial();' % (typ, v, v, v, typ, v, v)))
        else:
            decl.append('        private %s %s%s;' % (jt, v, ' = ""' if jt == 'String' else ''))
            t, to = test.format(v=v), test.format(v='other.' + v)
            if kind == 'enum':
                getters = [('int', 'get%sValue' % C, '', 'return %s;' % v),
                           (typ, 'get%s' % C, '', '%s result = %s.forNumber(%s);\n            return result == null ? %s.UNRECOGNIZED : result;' % (typ, typ, v, typ))]
                setters = [('set%sValue' % C, 'int value', '%s = value;' % v),
                           ('set%s' % C, '%s value' % typ, 'if (value == null) throw new NullPointerException(); %s = value.getNumber();' % v),
                           ('clear%s' % C, '', '%s = 0;' % v)]
            else:
                getters = [(jt, 'get%s' % C, '', 'return %s;' % v)]
                chk = 'if (value == null) throw new NullPointerException(); ' if jt == 'String' else ''
                setters = [('set%s' % C, '%s value' % jt, chk + '%s = value;' % v),
                           ('clear%s' % C, '', '%s = %s;' % (v, dflt))]
            write.append('            if (%s) output.write%s(%d, %s);' % (t, suf, num, v))
            size.append('            if (%s) size += CodedOutputStream.compute%sSize(%d, %s);' % (t, suf, num, v))
            visit.append('                    %s = visitor.visit%s(%s, %s, %s, other.%s);' % (v, VISIT[jt], t, v, to, v))
            read.append((num << 3 | wire, '%s = input.%s();' % (v, 'readEnum' if kind == 'enum' else READ[typ])))
        for rt, gn, args, body in getters:
            out.append('        public %s %s(%s) {\n            %s\n        }\n' % (rt, gn, args, body))
            iface.append('        %s %s(%s);\n' % (rt, gn, args))
            call = ', '.join(a.split()[-1] for a in args.split(',') if a)
            bld.append('            public %s %s(%s) {\n                return instance.%s(%s);\n            }\n' % (rt, gn, args, gn, call))
        for sn, args, body in setters:
            out.append('        private void %s(%s) {\n            %s\n        }\n' % (sn, args, body))
            call = ', '.join(a.split()[-1] for a in args.split(',') if a)
            bld.append('            public Builder %s(%s) {\n                copyOnWrite();\n                instance.%s(%s);\n                return this;\n            }\n'
                       % (sn, args, sn, call))
    cases = ''.join('                            } else if (tag == %d) {\n                                %s\n' % (t, r) for t, r in read)
    nl = '\n'
    return f'''
    public static final class {name} extends GeneratedMessageLite<{name}, {name}.Builder> implements {name}OrBuilder {{
        private static final {name} DEFAULT_INSTANCE = new {name}();
        private static volatile Parser<{name}> PARSER;
{nl.join(decl)}

        static {{
            DEFAULT_INSTANCE.makeImmutable();
        }}

        private {name}() {{
        }}

{nl.join(out)}
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {{
{nl.join(write)}
        }}

        @Override
        public int getSerializedSize() {{
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
{nl.join(size)}
            memoizedSerializedSize = size;
            return size;
        }}

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {{
            switch (method) {{
                case NEW_MUTABLE_INSTANCE:
                    return new {name}();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
{nl.join(init)}
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {{
                    Visitor visitor = (Visitor) arg0;
                    {name} other = ({name}) arg1;
{nl.join(visit)}
                    return this;
                }}
                case MERGE_FROM_STREAM: {{
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite registry = (ExtensionRegistryLite) arg1;
                    try {{
                        boolean done = false;
                        while (!done) {{
                            int tag = input.readTag();
                            if (tag == 0) {{
                                done = true;
{cases}                            }} else if (!input.skipField(tag)) {{
                                done = true;
                            }}
                        }}
                    }} catch (InvalidProtocolBufferException e) {{
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    }} catch (IOException e) {{
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }}
                    return DEFAULT_INSTANCE;
                }}
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    if (PARSER == null) {{
                        synchronized ({name}.class) {{
                            if (PARSER == null) PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }}
                    }}
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }}
        }}

        public static {name} parseFrom(byte[] data) throws InvalidProtocolBufferException {{
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }}

        public static {name} parseFrom(java.io.InputStream input) throws IOException {{
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }}

        public static Builder newBuilder() {{
            return DEFAULT_INSTANCE.toBuilder();
        }}

        public static Builder newBuilder({name} prototype) {{
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }}

        public static {name} getDefaultInstance() {{
            return DEFAULT_INSTANCE;
        }}

        public static Parser<{name}> parser() {{
            return DEFAULT_INSTANCE.getParserForType();
        }}

        public static final class Builder extends GeneratedMessageLite.Builder<{name}, Builder> implements {name}OrBuilder {{
            private Builder() {{
                super(DEFAULT_INSTANCE);
            }}

{nl.join(bld)}        }}
    }}

    public interface {name}OrBuilder extends MessageLiteOrBuilder {{
{''.join(iface)}    }}
'''


def main():
    src, out = sys.argv[1], sys.argv[2]
    files = [parse(os.path.join(src, n)) for n in sorted(os.listdir(src)) if n.endswith('.proto')]
    for f in files:  # a type of the same file by its name, one of another file as Outer.Name
        kinds = {}
        for g in [x for x in files if x is not f] + [f]:
            q = '' if g is f else g['outer'] + '.'
            kinds.update({n: ('message', q + n) for n, _ in g['messages']})
            kinds.update({n: ('enum', q + n) for n, _ in g['enums']})
        body = ''.join(gen_enum(n, v) for n, v in f['enums']) + ''.join(gen_message(n, fl, kinds) for n, fl in f['messages'])
        d = os.path.join(out, *f['pkg'].split('.'))
        os.makedirs(d, exist_ok=True)
        with open(os.path.join(d, f['outer'] + '.java'), 'w', encoding='utf-8') as w:
            w.write(f'''// Generated by proto-lite.py from src/main/proto: do not edit.
package {f['pkg']};

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class {f['outer']} {{
    private {f['outer']}() {{
    }}
{body}}}
''')


main()
