#!/usr/bin/env python3
"""Copies the .class files of a folder into another, renaming the support-library Fragment classes that Glide 3
names to their androidx names. Only the constant pool's UTF-8 entries (class names, descriptors) are rewritten.
Usage: remap-classes.py <from dir> <to dir>"""
import os
import struct
import sys

RENAMES = [(b"android/support/v4/app/" + n, b"androidx/fragment/app/" + n)
           for n in (b"FragmentActivity", b"FragmentManager", b"FragmentTransaction", b"Fragment")]
SIZES = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}


def remap(data):
    count = struct.unpack(">H", data[8:10])[0]
    out, pos, i = [data[:10]], 10, 1
    while i < count:
        tag = data[pos]
        if tag == 1:
            length = struct.unpack(">H", data[pos + 1:pos + 3])[0]
            text = data[pos + 3:pos + 3 + length]
            for old, new in RENAMES:
                # a name followed by '$', ';' or its end only: FragmentManager is not Fragment + "Manager"
                for end in (b";", b"$", b""):
                    if end or text == old:
                        text = text.replace(old + end, new + end)
            out.append(b"\x01" + struct.pack(">H", len(text)) + text)
            pos += 3 + length
        else:
            out.append(data[pos:pos + 1 + SIZES[tag]])
            pos += 1 + SIZES[tag]
        i += 2 if tag in (5, 6) else 1
    out.append(data[pos:])
    return b"".join(out)


src, dst = sys.argv[1], sys.argv[2]
for root, _, files in os.walk(src):
    for name in files:
        path = os.path.join(root, name)
        target = os.path.join(dst, os.path.relpath(path, src))
        os.makedirs(os.path.dirname(target), exist_ok=True)
        with open(path, "rb") as f:
            data = f.read()
        with open(target, "wb") as f:
            f.write(remap(data) if name.endswith(".class") else data)
