"""Writes the view-binding classes that the Android Gradle plugin would make from res/layout:
<LayoutName>Binding in com.privero.hdwallpaper.databinding, with a field for each view that has
an android:id (snake_case to camelCase) typed as that view, getRoot(), inflate() and bind()."""
import os
import re
import sys
import xml.etree.ElementTree as ET

ANDROID = "{http://schemas.android.com/apk/res/android}"
PACKAGE = "com.privero.hdwallpaper"
VIEW_PACKAGES = {"View": "android.view", "ViewStub": "android.view", "SurfaceView": "android.view",
                 "TextureView": "android.view", "WebView": "android.webkit"}


def camel(name):
    parts = name.split("_")
    return parts[0] + "".join(p[:1].upper() + p[1:] for p in parts[1:])


def view_class(tag):
    if "." in tag:
        return tag
    return VIEW_PACKAGES.get(tag, "android.widget") + "." + tag


def binding_name(layout):
    return "".join(p[:1].upper() + p[1:] for p in layout.split("_")) + "Binding"


def main(layout_dir, out_dir):
    target = os.path.join(out_dir, *PACKAGE.split("."), "databinding")
    os.makedirs(target, exist_ok=True)
    for file in sorted(os.listdir(layout_dir)):
        if not file.endswith(".xml"):
            continue
        layout = file[:-4]
        root = ET.parse(os.path.join(layout_dir, file)).getroot()
        fields = []  # (name, type, expression)
        for element in root.iter():
            view_id = element.get(ANDROID + "id")
            if not view_id or not re.match(r"@\+?id/", view_id):
                continue
            name = view_id.split("/", 1)[1]
            if element.tag == "include":
                included = binding_name(element.get("layout").split("/", 1)[1])
                fields.append((camel(name), included,
                               f"{included}.bind(rootView.findViewById(R.id.{name}))"))
            elif element.tag != "fragment":
                kind = view_class(element.tag)
                fields.append((camel(name), kind, f"({kind}) rootView.findViewById(R.id.{name})"))
        root_type = view_class(root.tag)
        cls = binding_name(layout)
        lines = [f"package {PACKAGE}.databinding;", "",
                 "import android.view.LayoutInflater;", "import android.view.View;",
                 "import android.view.ViewGroup;", f"import {PACKAGE}.R;", "",
                 f"public final class {cls} {{",
                 f"    private final {root_type} rootView;"]
        lines += [f"    public final {kind} {name};" for name, kind, _ in fields]
        lines += ["", f"    private {cls}(View rootView) {{",
                  f"        this.rootView = ({root_type}) rootView;"]
        lines += [f"        this.{name} = {expr};" for name, _, expr in fields]
        lines += ["    }", "",
                  f"    public {root_type} getRoot() {{ return rootView; }}", "",
                  f"    public static {cls} inflate(LayoutInflater inflater) {{",
                  "        return inflate(inflater, null, false);", "    }", "",
                  f"    public static {cls} inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {{",
                  f"        View root = inflater.inflate(R.layout.{layout}, parent, false);",
                  "        if (attachToParent) parent.addView(root);",
                  "        return bind(root);", "    }", "",
                  f"    public static {cls} bind(View rootView) {{ return new {cls}(rootView); }}",
                  "}", ""]
        with open(os.path.join(target, cls + ".java"), "w") as out:
            out.write("\n".join(lines))


if __name__ == "__main__":
    main(sys.argv[1], sys.argv[2])
