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
    'bytes': ('ByteString', 'ByteString', 2, 'Bytes', 'ByteString.EMPTY', '!{v}.isEmpty()'),
}
VISIT = {'ByteString': 'ByteString', 'String': 'String', 'int': 'Int', 'long': 'Long', 'boolean': 'Boolean', 'double': 'Double', 'float': 'Float'}
READ = {'bytes': 'readBytes', 'string': 'readStringRequireUtf8', 'int32': 'readInt32', 'int64': 'readInt64', 'bool': 'readBool',
        'double': 'readDouble', 'float': 'readFloat'}


def parse(path):
    text = re.sub(r'//[^\n]*', '', open(path, encoding='utf-8').read())
    toks = re.findall(r'"[^"]*"|[\w.]+|[{};=]', text)
    f = {'pkg': None, 'outer': None}
    for key, val in re.findall(r'option\s+(java_package|java_outer_classname)\s*=\s*"([^"]+)"', text):
        f['pkg' if key == 'java_package' else 'outer'] = val
    f['proto'] = (re.findall(r'\bpackage\s+([\w.]+)\s*;', text) or [''])[0]

    def block(i):  # the statements of a message body, from just after its '{' to its '}'
        m = {'fields': [], 'oneofs': [], 'messages': [], 'enums': []}
        while toks[i] != '}':
            t = toks[i]
            if t in ('message', 'enum', 'oneof', 'service'):
                name, i = toks[i + 1], i + 3
                if t == 'message':
                    sub, i = block(i)
                    m['messages'].append(dict(sub, name=name))
                    continue
                body = []
                while toks[i] != '}':
                    body.append(toks[i])
                    i += 1
                stmts = ' '.join(body).split(';')
                if t == 'enum':
                    m['enums'].append((name, [x.split(' = ') for x in (y.strip() for y in stmts) if x]))
                elif t == 'oneof':
                    m['oneofs'].append((name, [(x.split()[0], x.split()[1], int(x.split()[3])) for x in stmts if x.strip()]))
            else:  # a field, or a top-level syntax/package/option/import statement
                j = toks.index(';', i)
                st = toks[i:j]
                if len(st) >= 4 and st[-2] == '=' and st[0] not in ('syntax', 'package', 'option', 'import'):
                    rep = st[0] == 'repeated'
                    typ = 'map<%s,%s>' % (st[1], st[2]) if st[0] == 'map' else st[1 if rep else 0]
                    m['fields'].append((rep, typ, st[-3], int(st[-1])))
                i = j
            i += 1
        return m, i + 1

    toks.append('}')
    top, _ = block(0)
    f['messages'], f['enums'] = top['messages'], top['enums']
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


def arg_names(args):  # 'Map<K, V> values, int i' -> 'values, i'
    parts, depth, cur = [], 0, ''
    for ch in args + ',':
        depth += (ch == '<') - (ch == '>')
        if ch == ',' and depth == 0:
            parts.append(cur)
            cur = ''
        else:
            cur += ch
    return ', '.join(x.split()[-1] for x in parts if x.strip())


def gen_accessors(name, getters, setters, out, iface, bld):
    for rt, gn, args, body in getters:
        out.append('        public %s %s(%s) {\n            %s\n        }\n' % (rt, gn, args, body))
        iface.append('        %s %s(%s);\n' % (rt, gn, args))
        call = arg_names(args)
        bld.append('            public %s %s(%s) {\n                return instance.%s(%s);\n            }\n' % (rt, gn, args, gn, call))
    for sn, args, body in setters:
        out.append('        private void %s(%s) {\n            %s\n        }\n' % (sn, args, body))
        call = arg_names(args)
        bld.append('            public %sBuilder %s(%s) {\n                copyOnWrite();\n                instance.%s(%s);\n                return this;\n            }\n'
                   % (name, sn, args, sn, call))


def gen_message(msg, kinds):
    name, fields, oneofs = msg['name'], msg['fields'], msg['oneofs']
    out, iface, bld = [], [], []
    kinds = dict(kinds, **{n: (k, name + '.' + n) for k, group in (('message', msg['messages']), ('enum', msg['enums']))
                           for n in ([x['name'] for x in group] if k == 'message' else [x[0] for x in group])})
    q = lambda t: kinds[t][1] if t in kinds else kinds[t.split('.')[-1]][1] if t.split('.')[-1] in kinds else t  # a.b.Name -> Name
    fields = [(rep, 'map<%s,%s>' % (typ[4:-1].split(',')[0], q(typ[4:-1].split(',')[1])) if typ.startswith('map<') else q(typ), fname, num)
              for rep, typ, fname, num in fields]
    nested = ''.join(gen_enum(n, v) for n, v in msg['enums']) + ''.join(gen_message(m, kinds) for m in msg['messages'])
    nested = ''.join('    ' + x if x.strip() else x for x in nested.splitlines(True))
    decl, init, write, size, visit, read = [], [], [], [], [], []
    for rep, typ, fname, num in fields:
        C, v = camel(fname), fname + '_'
        if typ.startswith('map<'):  # map<K, V>: a MapFieldLite written as one key/value entry message per pair
            kt, vt = typ[4:-1].split(',')
            vkind = 'scalar' if vt in SCALARS else kinds.get(vt.split('.')[-1], (None,))[0]
            if kt not in SCALARS or vkind not in ('scalar', 'message'):
                sys.exit('%s.%s: unsupported map %s' % (name, fname, typ))
            K, V = SCALARS[kt][1], (SCALARS[vt][1] if vkind == 'scalar' else vt)
            wt = lambda t, k: 'MESSAGE' if k == 'message' else t.upper()
            vd = SCALARS[vt][4] if vkind == 'scalar' else vt + '.getDefaultInstance()'
            holder = '%sDefaultEntryHolder.defaultEntry' % C
            decl.append('        private static final class %sDefaultEntryHolder {\n            static final MapEntryLite<%s, %s> defaultEntry = MapEntryLite.newDefaultInstance(\n'
                        '                    WireFormat.FieldType.%s, %s, WireFormat.FieldType.%s, %s);\n        }\n'
                        '        private MapFieldLite<%s, %s> %s = MapFieldLite.emptyMapField();'
                        % (C, K, V, wt(kt, 'scalar'), SCALARS[kt][4], wt(vt, vkind), vd, K, V, v))
            getters = [('int', 'get%sCount' % C, '', 'return %s.size();' % v),
                       ('boolean', 'contains%s' % C, '%s key' % K, 'return %s.containsKey(key);' % v),
                       ('java.util.Map<%s, %s>' % (K, V), 'get%s' % C, '', 'return get%sMap();' % C),
                       ('java.util.Map<%s, %s>' % (K, V), 'get%sMap' % C, '', 'return java.util.Collections.unmodifiableMap(%s);' % v),
                       (V, 'get%sOrDefault' % C, '%s key, %s defaultValue' % (K, V), 'return %s.containsKey(key) ? %s.get(key) : defaultValue;' % (v, v))]
            ensure = 'if (!%s.isMutable()) %s = %s.mutableCopy();' % (v, v, v)
            setters = [('put%s' % C, '%s key, %s value' % (K, V), ensure + ' %s.put(key, value);' % v),
                       ('putAll%s' % C, 'java.util.Map<%s, %s> values' % (K, V), ensure + ' %s.putAll(values);' % v),
                       ('remove%s' % C, '%s key' % K, ensure + ' %s.remove(key);' % v),
                       ('clear%s' % C, '', ensure + ' %s.clear();' % v)]
            write.append('            for (java.util.Map.Entry<%s, %s> e : %s.entrySet()) %s.serializeTo(output, %d, e.getKey(), e.getValue());' % (K, V, v, holder, num))
            size.append('            for (java.util.Map.Entry<%s, %s> e : %s.entrySet()) size += %s.computeMessageSize(%d, e.getKey(), e.getValue());' % (K, V, v, holder, num))
            visit.append('                    %s = visitor.visitMap(%s, other.%s);' % (v, v, v))
            init.append('                    %s.makeImmutable();' % v)
            read.append((num << 3 | 2, '%s %s.parseInto(%s, input, registry);' % (ensure, holder, v)))
            gen_accessors(name, getters, setters, out, iface, bld)
            continue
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
            if kind == 'message':
                setters.insert(1, ('add%s' % C, '%s.%sBuilder builderForValue' % (elem, elem.split('.')[-1]), ensure + ' %s.add(builderForValue.build());' % v))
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
                       ('set%s' % C, '%s.%sBuilder builderForValue' % (typ, typ.split('.')[-1]), '%s = builderForValue.build();' % v),
                       ('clear%s' % C, '', '%s = null;' % v)]
            write.append('            if (%s != null) output.writeMessage(%d, get%s());' % (v, num, C))
            size.append('            if (%s != null) size += CodedOutputStream.computeMessageSize(%d, get%s());' % (v, num, C))
            visit.append('                    %s = visitor.visitMessage(%s, other.%s);' % (v, v, v))
            read.append((num << 3 | 2, '%s.%sBuilder sub = %s == null ? null : %s.toBuilder();\n'
                         '                                %s = input.readMessage(%s.parser(), registry);\n'
                         '                                if (sub != null) %s = sub.mergeFrom(%s).buildPartial();' % (typ, typ.split('.')[-1], v, v, v, typ, v, v)))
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
        gen_accessors(name, getters, setters, out, iface, bld)
    for oname, members in oneofs:  # message members only: one Object field and its case number
        C, v, c = camel(oname), oname + '_', oname + 'Case_'
        E = re.sub(r'(?<!^)(?=[A-Z])', '_', C).upper()
        decl.append('        private int %s = 0;\n        private Object %s;' % (c, v))
        consts = ''.join('            %s(%d),\n' % (f.upper(), n) for _, f, n in members)
        fornum = ''.join('                    case %d: return %s;\n' % (n, f.upper()) for _, f, n in members)
        out.append(f'''        public enum {C}Case implements Internal.EnumLite {{
{consts}            {E}_NOT_SET(0);

            private final int value;

            {C}Case(int value) {{
                this.value = value;
            }}

            public static {C}Case forNumber(int value) {{
                switch (value) {{
{fornum}                    case 0: return {E}_NOT_SET;
                    default: return null;
                }}
            }}

            @Override
            public int getNumber() {{
                return value;
            }}
        }}

        public {C}Case get{C}Case() {{
            return {C}Case.forNumber({c});
        }}
''')
        sw = []
        for typ, fname, num in members:
            typ = kinds[typ][1] if typ in kinds else typ
            if kinds.get(typ.split('.')[-1], (None,))[0] != 'message':
                sys.exit('%s.%s: a oneof member must be a message' % (name, fname))
            F = camel(fname)
            out.append('        public boolean has%s() {\n            return %s == %d;\n        }\n' % (F, c, num))
            out.append('        public %s get%s() {\n            return %s == %d ? (%s) %s : %s.getDefaultInstance();\n        }\n' % (typ, F, c, num, typ, v, typ))
            out.append('        private void set%s(%s value) {\n            if (value == null) throw new NullPointerException();\n            %s = value;\n            %s = %d;\n        }\n' % (F, typ, v, c, num))
            iface.append('        boolean has%s();\n        %s get%s();\n' % (F, typ, F))
            bld.append('            public boolean has%s() {\n                return instance.has%s();\n            }\n' % (F, F))
            bld.append('            public %s get%s() {\n                return instance.get%s();\n            }\n' % (typ, F, F))
            for arg, val in (('%s value' % typ, 'value'), ('%s.%sBuilder builderForValue' % (typ, typ.split('.')[-1]), 'builderForValue.build()')):
                bld.append('            public %sBuilder set%s(%s) {\n                copyOnWrite();\n                instance.set%s(%s);\n                return this;\n            }\n' % (name, F, arg, F, val))
            write.append('            if (%s == %d) output.writeMessage(%d, (%s) %s);' % (c, num, num, typ, v))
            size.append('            if (%s == %d) size += CodedOutputStream.computeMessageSize(%d, (%s) %s);' % (c, num, num, typ, v))
            sw.append('                        case %s: %s = visitor.visitOneofMessage(%s == %d, %s, other.%s); break;' % (fname.upper(), v, c, num, v, v))
            read.append((num << 3 | 2, '%s.%sBuilder sub = %s == %d ? ((%s) %s).toBuilder() : null;\n'
                         '                                %s = input.readMessage(%s.parser(), registry);\n'
                         '                                if (sub != null) %s = sub.mergeFrom((%s) %s).buildPartial();\n'
                         '                                %s = %d;' % (typ, typ.split('.')[-1], c, num, typ, v, v, typ, v, typ, v, c, num)))
        visit.append('                    switch (other.get%sCase()) {\n%s\n                        default: visitor.visitOneofNotSet(%s != 0);\n                    }\n'
                     '                    if (visitor == MergeFromVisitor.INSTANCE && other.%s != 0) %s = other.%s;' % (C, '\n'.join(sw), c, c, c, c))
    cases = ''.join('                            } else if (tag == %d) {\n                                %s\n' % (t, r) for t, r in read)
    nl = '\n'
    return f'''
    public static final class {name} extends GeneratedMessageLite<{name}, {name}.{name}Builder> implements {name}OrBuilder {{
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
                    return new {name}Builder();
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

        public static {name}Builder newBuilder() {{
            return DEFAULT_INSTANCE.toBuilder();
        }}

        public static {name}Builder newBuilder({name} prototype) {{
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }}

        public static {name} getDefaultInstance() {{
            return DEFAULT_INSTANCE;
        }}

        public static Parser<{name}> parser() {{
            return DEFAULT_INSTANCE.getParserForType();
        }}

        public static final class {name}Builder extends GeneratedMessageLite.Builder<{name}, {name}Builder> implements {name}OrBuilder {{
            private {name}Builder() {{
                super(DEFAULT_INSTANCE);
            }}

{nl.join(bld)}        }}
{nested}    }}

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
            kinds.update({m['name']: ('message', q + m['name']) for m in g['messages']})
            kinds.update({n: ('enum', q + n) for n, _ in g['enums']})
            if g is not f:  # a name qualified by the other file's package (playbook.Name) means that file's type
                ps = g['proto'].split('.')
                for p in ['.' + g['proto']] + ['.'.join(ps[i:]) for i in range(len(ps))]:
                    kinds.update({p + '.' + m['name']: ('message', q + m['name']) for m in g['messages']})
                    kinds.update({p + '.' + n: ('enum', q + n) for n, _ in g['enums']})
        body = ''.join(gen_enum(n, v) for n, v in f['enums']) + ''.join(gen_message(m, kinds) for m in f['messages'])
        d = os.path.join(out, *f['pkg'].split('.'))
        os.makedirs(d, exist_ok=True)
        with open(os.path.join(d, f['outer'] + '.java'), 'w', encoding='utf-8') as w:
            w.write(f'''// Generated by proto-lite.py from src/main/proto: do not edit.
package {f['pkg']};

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapEntryLite;
import com.google.protobuf.MapFieldLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.WireFormat;

import java.io.IOException;

public final class {f['outer']} {{
    private {f['outer']}() {{
    }}
{body}}}
''')


main()
