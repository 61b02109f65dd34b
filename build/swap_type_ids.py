#!/usr/bin/env python3
# Swaps the type ids 0x01 (attr) and 0x02 (anim) of package 0x7f in aapt's output, so that anim ids
# land at 0x7f01xxxx as the code names them by number. Debian's aapt v1 stops with "First type is
# not attr!" when anim is pinned to type 0x01, so values/public.xml pins anim at 0x7f02xxxx and this
# script, run by build/resources.sh right after aapt, swaps the two ids everywhere: in resources.arsc
# (type strings, type and type spec chunks, values, bag keys and parents), in every compiled XML of
# the resource APK (resource map and typed values) and in the R.java files.
# Usage: swap_type_ids.py resources.ap_ r-source-dir. Running it twice undoes it.
import os, re, struct, sys, zipfile

A, B = 0x01, 0x02  # attr, anim


def swap_id(i):
    t = i >> 16 & 0xff
    if i >> 24 == 0x7f and t in (A, B):
        return i & 0xff00ffff | (B if t == A else A) << 16
    return i


def fix_u32(buf, off):
    struct.pack_into('<I', buf, off, swap_id(struct.unpack_from('<I', buf, off)[0]))


def fix_value(buf, off):  # Res_value: size, res0, dataType, data
    if buf[off + 3] in (0x01, 0x02, 0x07, 0x08):  # reference, attribute, dynamic reference/attribute
        fix_u32(buf, off + 4)


def chunks(buf, start, end):
    while start < end:
        typ, hsize, size = struct.unpack_from('<HHI', buf, start)
        yield typ, hsize, start
        start += size


def fix_arsc(buf):
    for typ, hsize, pkg in chunks(buf, struct.unpack_from('<H', buf, 2)[0], len(buf)):
        if typ != 0x0200 or struct.unpack_from('<I', buf, pkg + 8)[0] != 0x7f:
            continue
        ts = pkg + struct.unpack_from('<I', buf, pkg + 268)[0]  # type strings: swap their offsets
        ts += struct.unpack_from('<H', buf, ts + 2)[0]
        o = ts + 4 * (A - 1), ts + 4 * (B - 1)
        ta, tb = struct.unpack_from('<I', buf, o[0])[0], struct.unpack_from('<I', buf, o[1])[0]
        struct.pack_into('<I', buf, o[0], tb)
        struct.pack_into('<I', buf, o[1], ta)
        for ctyp, chsize, c in chunks(buf, pkg + hsize, pkg + struct.unpack_from('<I', buf, pkg + 4)[0]):
            if ctyp not in (0x0201, 0x0202):
                continue
            if buf[c + 8] in (A, B):
                buf[c + 8] = B if buf[c + 8] == A else A
            if ctyp == 0x0202:
                continue
            count, entries = struct.unpack_from('<II', buf, c + 12)
            for k in range(count):
                e = struct.unpack_from('<I', buf, c + chsize + 4 * k)[0]
                if e == 0xffffffff:
                    continue
                e += c + entries
                esize, flags = struct.unpack_from('<HH', buf, e)
                if not flags & 0x0001:
                    fix_value(buf, e + esize)
                    continue
                fix_u32(buf, e + 8)  # bag parent
                for m in range(struct.unpack_from('<I', buf, e + 12)[0]):
                    fix_u32(buf, e + esize + 12 * m)  # key
                    fix_value(buf, e + esize + 12 * m + 4)


def fix_xml(buf):
    for typ, hsize, c in chunks(buf, 8, len(buf)):
        if typ == 0x0180:  # resource map
            for o in range(c + 8, c + struct.unpack_from('<I', buf, c + 4)[0], 4):
                fix_u32(buf, o)
        elif typ == 0x0102:  # start element
            start, size, count = struct.unpack_from('<HHH', buf, c + hsize + 8)
            for k in range(count):
                fix_value(buf, c + hsize + start + size * k + 12)
        elif typ == 0x0104:  # cdata
            fix_value(buf, c + hsize + 4)


def main(apk, rdir):
    with zipfile.ZipFile(apk) as z:
        files = [(i, bytearray(z.read(i))) for i in z.infolist()]
    for info, buf in files:
        if info.filename == 'resources.arsc':
            fix_arsc(buf)
        elif buf[:2] == b'\x03\x00':
            fix_xml(buf)
    with zipfile.ZipFile(apk + '.tmp', 'w') as z:
        for info, buf in files:
            z.writestr(info, bytes(buf))
    os.replace(apk + '.tmp', apk)
    names = {'%02x' % A: '%02x' % B, '%02x' % B: '%02x' % A}
    for d, _, fs in os.walk(rdir):
        for f in fs:
            if f == 'R.java':
                p = os.path.join(d, f)
                with open(p) as fh:
                    s = fh.read()
                s = re.sub(r'\b0x7f(%02x|%02x)([0-9a-f]{4})\b' % (A, B), lambda m: '0x7f' + names[m[1]] + m[2], s)
                with open(p, 'w') as fh:
                    fh.write(s)


if __name__ == '__main__':
    main(*sys.argv[1:])
